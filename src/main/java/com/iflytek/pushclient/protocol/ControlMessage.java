/*
 * Protobuf lite message with an enum type (field 1) and two strings, appId (field 2) and token
 * (field 3), plus its builder. Presence of each field is a bit in bitField0: 0x1 for type, 0x2 for
 * appId, 0x4 for token. Only fields that are set are serialized, and a message counts as
 * initialized only when type is set. The builder collects values through setters or by parsing a
 * stream; buildPartial copies them into a new message, and build also rejects a missing type.
 * String fields hold either a String or a ByteString and are converted lazily, caching the
 * converted form.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code ControlMessage}
 */
public  final class ControlMessage extends
        GeneratedMessageLite implements
        ControlMessageOrBuilder {
  // Use ControlMessage.newBuilder() to construct.
  private ControlMessage(ControlMessageBuilder builder) {
    super(builder);
  }
  public ControlMessage() {
  }

  /**
   * Defaults used by the shared default instance: ReLogin and empty strings, with no presence bits
   * set.
   */
  public final void initFields() {
    type_ = ControlType.ReLogin;
    appId_ = "";
    token_ = "";
  }

  /**
   * Built once in the static block; mergeFrom treats it as empty and returns at once.
   */
  public static final ControlMessage defaultInstance;
  public static ControlMessage getDefaultInstance() {
    return defaultInstance;
  }

  public ControlMessage getDefaultInstanceForType() {
    return defaultInstance;
  }

  public int bitField0;
  public ControlType type_;
  public ControlType getType() {
    return type_;
  }
  public boolean hasType() {
    return ((bitField0 & 0x00000001) == 0x00000001);
  }

  public Object appId_;
  /**
   * Bytes read from the wire are decoded as UTF-8 here; the String replaces the bytes only when
   * they are valid UTF-8, otherwise every call decodes again.
   */
  public String getAppId() {
    Object ref = appId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (com.google.protobuf.Internal.isValidUtf8(bs)) {
        appId_ = s;
      }
      return s;
    }
  }
  public boolean hasAppId() {
    return ((bitField0 & 0x00000002) == 0x00000002);
  }

  public Object token_;
  public String getToken() {
    Object ref = token_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (com.google.protobuf.Internal.isValidUtf8(bs)) {
        token_ = s;
      }
      return s;
    }
  }
  public boolean hasToken() {
    return ((bitField0 & 0x00000004) == 0x00000004);
  }

  /**
   * Protobuf enum {@code ControlMessage.ControlType}
   */
  public enum ControlType
      implements com.google.protobuf.Internal.EnumLite {
    ReLogin(0),
    Logout(1),
    ;

    public final int getNumber() { return value; }

    /**
     * Numbers other than 0 and 1 give null, which the stream parser uses to drop unknown enum
     * values.
     */
    public static ControlType forNumber(int value) {
      switch (value) {
        case 0: return ReLogin;
        case 1: return Logout;
        default: return null;
      }
    }

    public final int value;

    private ControlType(int value) {
      this.value = value;
    }
  }

  /**
   * -1 means not yet checked, 0 false, 1 true.
   */
  public byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (!hasType()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Computing the size first converts any String field to its UTF-8 ByteString and caches it, so
    // the writes below reuse those bytes.
    getSerializedSize();
    // Fields are written in field-number order and only when their presence bit is set.
    if (((bitField0 & 0x00000001) == 0x00000001)) {
      output.writeEnum(1, type_.getNumber());
    }
    if (((bitField0 & 0x00000002) == 0x00000002)) {
      // string values are cached as their UTF-8 bytes once encoded
      Object ref = appId_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        appId_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      output.writeBytes(2, bs);
    }
    if (((bitField0 & 0x00000004) == 0x00000004)) {
      Object ref = token_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        token_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      output.writeBytes(3, bs);
    }
  }

  /**
   * Cached after the first call; every later call returns the same size without looking at the
   * fields again.
   */
  public int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0 & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(1, type_.getNumber());
    }
    if (((bitField0 & 0x00000002) == 0x00000002)) {
      Object ref = appId_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        appId_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      // computeBytesSize counts the tag, the length prefix and the bytes; for example, an appId of
      // 5 ASCII characters costs 1 + 1 + 5 = 7 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(2, bs);
    }
    if (((bitField0 & 0x00000004) == 0x00000004)) {
      Object ref = token_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        token_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(3, bs);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  public static ControlMessageBuilder newBuilder() { return ControlMessageBuilder.create(); }
  public ControlMessageBuilder newBuilderForType() { return newBuilder(); }
  /**
   * Starts an empty builder and copies in the prototype's present fields.
   */
  public static ControlMessageBuilder newBuilder(ControlMessage prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public ControlMessageBuilder toBuilder() { return newBuilder(this); }

  /**
   * Protobuf type {@code ControlMessage}
   */
  public static final class ControlMessageBuilder extends
      GeneratedMessageLite.Builder<
        ControlMessage, ControlMessageBuilder>
        implements
      ControlMessageOrBuilder {
    // Construct using ControlMessage.newBuilder()
    public ControlMessageBuilder() {}

    public static ControlMessageBuilder create() {
      return new ControlMessageBuilder();
    }

    /**
     * Resets every field to its default and clears its presence bit, so the next build reports
     * type as missing.
     */
    public ControlMessageBuilder clear() {
      super.clear();
      type_ = ControlType.ReLogin;
      bitField0 = (bitField0 & ~0x00000001);
      appId_ = "";
      bitField0 = (bitField0 & ~0x00000002);
      token_ = "";
      bitField0 = (bitField0 & ~0x00000004);
      return this;
    }

    public ControlMessageBuilder clone() {
      // Goes through a partial message and mergeFrom, so only fields with their presence bit set
      // carry over to the clone.
      return create().mergeFrom(buildPartial());
    }

    @Override
    public ControlMessage getDefaultInstanceForType() {
      return ControlMessage.getDefaultInstance();
    }

    public ControlMessage build() {
      ControlMessage result = buildPartial();
      // build fails with UninitializedMessageException when type was never set; buildPartial does
      // not check.
      if (!result.isInitialized()) {
        throw new com.google.protobuf.UninitializedMessageException(result);
      }
      return result;
    }

    public ControlMessage buildPartial() {
      ControlMessage result = new ControlMessage(this);
      int from_bitField0 = bitField0;
      int to_bitField0 = 0;
      // Values are copied whether or not they were set, but only the bits of set fields carry
      // over, so an unset field reads as its default with its has method returning false.
      if (((from_bitField0 & 0x00000001) == 0x00000001)) {
        to_bitField0 |= 0x00000001;
      }
      result.type_ = type_;
      if (((from_bitField0 & 0x00000002) == 0x00000002)) {
        to_bitField0 |= 0x00000002;
      }
      result.appId_ = appId_;
      if (((from_bitField0 & 0x00000004) == 0x00000004)) {
        to_bitField0 |= 0x00000004;
      }
      result.token_ = token_;
      result.bitField0 = to_bitField0;
      return result;
    }

    public ControlMessageBuilder mergeFrom(ControlMessage other) {
      // Only fields the other message has set overwrite this builder's values; getAppId and
      // getToken decode stored bytes to Strings before they are set.
      if (other == ControlMessage.getDefaultInstance()) return this;
      if (other.hasType()) {
        setType(other.getType());
      }
      if (other.hasAppId()) {
        setAppId(other.getAppId());
      }
      if (other.hasToken()) {
        setToken(other.getToken());
      }
      return this;
    }

    public final boolean isInitialized() {
      if (!hasType()) {
        
        return false;
      }
      return true;
    }

    public ControlMessageBuilder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      while (true) {
        // A tag is the field number shifted left three bits plus the wire type: 8 is field 1 as a
        // varint, and 18 and 26 are fields 2 and 3 as length-delimited bytes; 0 means the end of
        // input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            
            return this;
          default: {
            // Unknown fields are skipped; skipField returns false at an end-group tag, which also
            // ends parsing.
            if (!input.skipField(tag)) {
              
              return this;
            }
            break;
          }
          case 8: {
            int rawValue = input.readEnum();
            ControlType value = ControlType.forNumber(rawValue);
            // An enum number outside ControlType leaves type and its bit unchanged.
            if (value != null) {
              bitField0 |= 0x00000001;
              type_ = value;
            }
            break;
          }
          case 18: {
            bitField0 |= 0x00000002;
            // Raw bytes are stored and passed on to the message, whose getAppId decodes them on
            // first use.
            appId_ = input.readBytes();
            break;
          }
          case 26: {
            bitField0 |= 0x00000004;
            token_ = input.readBytes();
            break;
          }
        }
      }
    }

    public int bitField0;

    public ControlType type_ = ControlType.ReLogin;
    public boolean hasType() {
      return ((bitField0 & 0x00000001) == 0x00000001);
    }
    public ControlMessageBuilder setType(ControlType value) {
      // Null is refused; absence is expressed by never setting the field or by clear.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0 |= 0x00000001;
      type_ = value;

      return this;
    }

    public Object appId_ = "";
    public ControlMessageBuilder setAppId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0 |= 0x00000002;
      appId_ = value;

      return this;
    }

    public Object token_ = "";
    public ControlMessageBuilder setToken(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0 |= 0x00000004;
      token_ = value;

      return this;
    }
  }

  static {
    // Runs once at class load; getDefaultInstance returns this object with no fields marked
    // present.
    defaultInstance = new ControlMessage();
    defaultInstance.initFields();
  }
}
