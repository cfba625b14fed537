/*
 * Holds a push notification record of seventeen fields and converts it to and from the protocol
 * buffer wire format through the lite runtime. Each field has a presence bit in bits, and writeTo,
 * getSerializedSize, buildPartial and both mergeFrom methods test those bits, so a field whose bit
 * is clear is neither written nor merged. Values are collected in PushMessageBuilder, whose
 * buildPartial copies every value and the matching bits into a new message, while build also
 * rejects a message with no title. Decoding runs through the builder's stream mergeFrom, which
 * reads tags until the input ends. The text fields hold either a String or a ByteString and switch
 * form lazily, keeping the last form produced.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Message object whose fields are filled either by PushMessageBuilder.buildPartial or, for
 * DEFAULT_INSTANCE, by the static block. The accessors read those fields, and writeTo emits only
 * the ones marked present.
 */
public final class PushMessage2 extends GeneratedMessageLite
    implements PushMessageOrBuilder {
  // Use PushMessage2.newBuilder() to construct.
  public PushMessage2(com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder builder) {
    // Hands the builder to the library base class; buildPartial assigns the field values after
    // this returns.
    super(builder);
  }
  /**
   * Leaves every field at its Java default (null references, zero, false); only DEFAULT_INSTANCE
   * receives the protocol defaults, in the static block.
   */
  public PushMessage2() {
  }

  // Presence bits, one per field in field-number order
  public int bits;
  /**
   * Holds either a String or a ByteString: getTitle replaces bytes with a String, and writeTo and
   * getSerializedSize replace a String with bytes, each storing the converted form.
   */
  public java.lang.Object title_;
  /**
   * Reports presence, not content: a title set with a value of length zero still counts as present
   * and is written.
   */
  public boolean hasTitle() {
    return ((bits & 0x00000001) == 0x00000001);
  }
  /**
   * Always returns a String. When the stored bytes are not valid UTF-8, the decoded text is
   * returned but the bytes are kept, so a later writeTo emits the original bytes unchanged.
   */
  public java.lang.String getTitle() {
    java.lang.Object ref = title_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      // Decode once and cache the String if the bytes are valid UTF-8
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      if (com.google.protobuf.Internal.isValidUtf8(bs)) {
        title_ = s;
      }
      return s;
    }
  }

  /**
   * Written as an unsigned 64-bit varint (field 2), so a negative long costs ten bytes on the
   * wire.
   */
  public long timestamp_;
  public boolean hasTimestamp() {
    return ((bits & 0x00000002) == 0x00000002);
  }
  public long getTimestamp() {
    return timestamp_;
  }

  /**
   * Same String-or-ByteString storage as title_, for field 3.
   */
  public java.lang.Object content_;
  public boolean hasContent() {
    return ((bits & 0x00000004) == 0x00000004);
  }
  /**
   * Uses the same lazy decode-and-cache steps as getTitle.
   */
  public java.lang.String getContent() {
    java.lang.Object ref = content_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      if (com.google.protobuf.Internal.isValidUtf8(bs)) {
        content_ = s;
      }
      return s;
    }
  }

  /**
   * Null on a message built with the public no-argument constructor; buildPartial fills it with
   * the builder's value, which starts at NOTIFICATION.
   */
  public com.iflytek.pushclient.protocol.PushMessage2.MessageType type_;
  public boolean hasType() {
    return ((bits & 0x00000008) == 0x00000008);
  }
  /**
   * Returns the stored value even when hasType is false, so an explicit NOTIFICATION and the
   * default differ only through hasType.
   */
  public com.iflytek.pushclient.protocol.PushMessage2.MessageType getType() {
    return type_;
  }

  /**
   * Raw bytes for field 5, never decoded to text by this class.
   */
  public com.google.protobuf.ByteString payload_;
  public boolean hasPayload() {
    return ((bits & 0x00000010) == 0x00000010);
  }
  public com.google.protobuf.ByteString getPayload() {
    return payload_;
  }

  /**
   * Kept as raw bytes, unlike title, content and extraJson, so callers decode it themselves.
   */
  public com.google.protobuf.ByteString url_;
  public boolean hasUrl() {
    return ((bits & 0x00000020) == 0x00000020);
  }
  public com.google.protobuf.ByteString getUrl() {
    return url_;
  }

  public com.google.protobuf.ByteString extras_;
  public boolean hasExtras() {
    return ((bits & 0x00000040) == 0x00000040);
  }
  public com.google.protobuf.ByteString getExtras() {
    return extras_;
  }

  /**
   * Written by its number as field 8; defaults to StartApp in the builder and in DEFAULT_INSTANCE.
   */
  public com.iflytek.pushclient.protocol.PushMessage2.Action2 action_;
  public boolean hasAction() {
    return ((bits & 0x00000080) == 0x00000080);
  }
  public com.iflytek.pushclient.protocol.PushMessage2.Action2 getAction() {
    return action_;
  }

  /**
   * The boolean fields default to false, but an explicit false still sets the bit and is written.
   */
  public boolean vibrate_;
  public boolean hasVibrate() {
    return ((bits & 0x00000100) == 0x00000100);
  }
  public boolean getVibrate() {
    return vibrate_;
  }

  public boolean sound_;
  public boolean hasSound() {
    return ((bits & 0x00000200) == 0x00000200);
  }
  public boolean getSound() {
    return sound_;
  }

  public boolean light_;
  public boolean hasLight() {
    return ((bits & 0x00000400) == 0x00000400);
  }
  public boolean getLight() {
    return light_;
  }

  public boolean showOnLock_;
  public boolean hasShowOnLock() {
    return ((bits & 0x00000800) == 0x00000800);
  }
  public boolean getShowOnLock() {
    return showOnLock_;
  }

  /**
   * Starts at 600 in the builder and in DEFAULT_INSTANCE, so getExpireSeconds reads 600 when the
   * field was never set, while writeTo omits it.
   */
  public int expireSeconds_;
  public boolean hasExpireSeconds() {
    return ((bits & 0x00001000) == 0x00001000);
  }
  public int getExpireSeconds() {
    return expireSeconds_;
  }

  /**
   * Same String-or-ByteString storage as title_, for field 14.
   */
  public java.lang.Object extraJson_;
  public boolean hasExtraJson() {
    return ((bits & 0x00002000) == 0x00002000);
  }
  /**
   * Uses the same lazy decode-and-cache steps as getTitle.
   */
  public java.lang.String getExtraJson() {
    java.lang.Object ref = extraJson_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      if (com.google.protobuf.Internal.isValidUtf8(bs)) {
        extraJson_ = s;
      }
      return s;
    }
  }

  /**
   * Written as a signed int32 varint, so a negative priority costs ten bytes.
   */
  public int priority_;
  public boolean hasPriority() {
    return ((bits & 0x00004000) == 0x00004000);
  }
  public int getPriority() {
    return priority_;
  }

  /**
   * Field 16; like trace_, it needs a two-byte tag because its field number is above 15.
   */
  public com.google.protobuf.ByteString sign_;
  public boolean hasSign() {
    return ((bits & 0x00008000) == 0x00008000);
  }
  public com.google.protobuf.ByteString getSign() {
    return sign_;
  }

  public com.google.protobuf.ByteString trace_;
  public boolean hasTrace() {
    return ((bits & 0x00010000) == 0x00010000);
  }
  public com.google.protobuf.ByteString getTrace() {
    return trace_;
  }

  /**
   * Tri-state cache: -1 means not yet checked, 0 means missing a required field, 1 means complete.
   * The first isInitialized call stores its answer here.
   */
  public byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Title (field 1) is the only field checked; every other field may be absent.
    if (!hasTitle()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Emits present fields in ascending field-number order and skips absent ones. Text fields held
   * as a String are encoded to UTF-8 and stored back as a ByteString.
   */
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called for its side effects: it fills memoizedSerializedSize and converts String text fields
    // to bytes, so the conversions below normally find a ByteString already.
    getSerializedSize();
    if (((bits & 0x00000001) == 0x00000001)) {
      java.lang.Object ref = title_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        title_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      output.writeBytes(1, bs);
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      // Unsigned varint after the single tag byte 16.
      output.writeUInt64(2, timestamp_);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      java.lang.Object ref = content_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        content_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      output.writeBytes(3, bs);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      // Writes the enum's number, so RICH_MEDIA goes out as tag byte 32 followed by 2.
      output.writeEnum(4, type_.getNumber());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      output.writeBytes(5, payload_);
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      output.writeBytes(6, url_);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      output.writeBytes(7, extras_);
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      output.writeEnum(8, action_.getNumber());
    }
    if (((bits & 0x00000100) == 0x00000100)) {
      // Each bool costs two bytes: one tag byte (72 here) and one value byte.
      output.writeBool(9, vibrate_);
    }
    if (((bits & 0x00000200) == 0x00000200)) {
      output.writeBool(10, sound_);
    }
    if (((bits & 0x00000400) == 0x00000400)) {
      output.writeBool(11, light_);
    }
    if (((bits & 0x00000800) == 0x00000800)) {
      output.writeBool(12, showOnLock_);
    }
    if (((bits & 0x00001000) == 0x00001000)) {
      // Signed int32 varint; the default 600 takes two value bytes because it is at least 128.
      output.writeInt32(13, expireSeconds_);
    }
    if (((bits & 0x00002000) == 0x00002000)) {
      java.lang.Object ref = extraJson_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        extraJson_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      output.writeBytes(14, bs);
    }
    if (((bits & 0x00004000) == 0x00004000)) {
      output.writeInt32(15, priority_);
    }
    if (((bits & 0x00008000) == 0x00008000)) {
      // Tag 130, that is (16 << 3) | 2, needs two varint bytes, unlike the one-byte tags of fields
      // 1 to 15.
      output.writeBytes(16, sign_);
    }
    if (((bits & 0x00010000) == 0x00010000)) {
      output.writeBytes(17, trace_);
    }
  }

  /**
   * -1 means not yet computed. The first getSerializedSize call stores the total, and later calls
   * return it without looking at the fields.
   */
  public int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Example: a present title "Hi" adds 1 tag byte + 1 length byte + 2 data bytes = 4.
    if (((bits & 0x00000001) == 0x00000001)) {
      java.lang.Object ref = title_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        title_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(1, bs);
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      // Example: a timestamp of 300 needs a two-byte varint, so it adds 1 + 2 = 3.
      size += com.google.protobuf.CodedOutputStream
        .computeUInt64Size(2, timestamp_);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      java.lang.Object ref = content_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        content_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(3, bs);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      // Enum numbers 0 to 3 fit in one varint byte, so a present type adds 2.
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(4, type_.getNumber());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(5, payload_);
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(6, url_);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(7, extras_);
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(8, action_.getNumber());
    }
    if (((bits & 0x00000100) == 0x00000100)) {
      // Each present bool adds exactly 2: one tag byte plus one value byte.
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, vibrate_);
    }
    if (((bits & 0x00000200) == 0x00000200)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(10, sound_);
    }
    if (((bits & 0x00000400) == 0x00000400)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(11, light_);
    }
    if (((bits & 0x00000800) == 0x00000800)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(12, showOnLock_);
    }
    if (((bits & 0x00001000) == 0x00001000)) {
      // Example: 600 needs two varint bytes, so a present expireSeconds_ of 600 adds 3.
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(13, expireSeconds_);
    }
    if (((bits & 0x00002000) == 0x00002000)) {
      java.lang.Object ref = extraJson_;
      com.google.protobuf.ByteString bs;
      if (ref instanceof java.lang.String) {
        bs = com.google.protobuf.ByteString.copyFromUtf8((java.lang.String) ref);
        extraJson_ = bs;
      } else {
        bs = (com.google.protobuf.ByteString) ref;
      }
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(14, bs);
    }
    if (((bits & 0x00004000) == 0x00004000)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(15, priority_);
    }
    if (((bits & 0x00008000) == 0x00008000)) {
      // Field 16 has a two-byte tag, so a present but zero-length sign adds 2 tag bytes + 1 length
      // byte = 3.
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(16, sign_);
    }
    if (((bits & 0x00010000) == 0x00010000)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(17, trace_);
    }
    // Cached here so the call at the start of writeTo, and any later call, costs nothing.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Overridden only to delegate; the base class supplies the replacement object used by Java
   * serialization.
   */
  @java.lang.Override
  public java.lang.Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  /**
   * Mutable accumulator holding its own values and presence bits. Only setters and hasTitle read
   * or change them here, and buildPartial turns them into a PushMessage2.
   */
  public static final class PushMessageBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.iflytek.pushclient.protocol.PushMessage2, PushMessageBuilder>
      implements com.iflytek.pushclient.protocol.PushMessageOrBuilder {
    // Construct using PushMessage2.newBuilder()
    public PushMessageBuilder() {
      super();
    }

    /**
     * Shared entry point for newBuilder and clone.
     */
    public static PushMessageBuilder create() {
      return new PushMessageBuilder();
    }

    /**
     * Same bit layout as the message's bits; each setter sets one bit, and clear removes them.
     */
    public int bits;
    /**
     * Fields start at the same defaults as DEFAULT_INSTANCE, so building an untouched builder
     * yields default values with no presence bits.
     */
    public java.lang.Object title_ = "";
    public boolean hasTitle() {
      return ((bits & 0x00000001) == 0x00000001);
    }
    /**
     * Rejects null at once; otherwise a null title would fail much later, inside
     * getSerializedSize, when it is cast to ByteString and sized.
     */
    public PushMessageBuilder setTitle(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000001;
      title_ = value;
      return this;
    }

    public long timestamp_ ;
    /**
     * Primitive, so there is no null check; any long is accepted, negatives included.
     */
    public PushMessageBuilder setTimestamp(long value) {
      bits |= 0x00000002;
      timestamp_ = value;
      return this;
    }

    public java.lang.Object content_ = "";
    public PushMessageBuilder setContent(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000004;
      content_ = value;
      return this;
    }

    /**
     * Default matches DEFAULT_INSTANCE, so a built message reads NOTIFICATION when the type was
     * never set.
     */
    public com.iflytek.pushclient.protocol.PushMessage2.MessageType type_ = com.iflytek.pushclient.protocol.PushMessage2.MessageType.NOTIFICATION;
    public PushMessageBuilder setType(com.iflytek.pushclient.protocol.PushMessage2.MessageType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000008;
      type_ = value;
      return this;
    }

    public com.google.protobuf.ByteString payload_ = com.google.protobuf.ByteString.EMPTY;
    /**
     * Stores the reference itself; ByteString is immutable, so the caller cannot change it
     * afterwards.
     */
    public PushMessageBuilder setPayload(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000010;
      payload_ = value;
      return this;
    }

    public com.google.protobuf.ByteString url_ = com.google.protobuf.ByteString.EMPTY;
    public PushMessageBuilder setUrl(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000020;
      url_ = value;
      return this;
    }

    public com.google.protobuf.ByteString extras_ = com.google.protobuf.ByteString.EMPTY;
    public PushMessageBuilder setExtras(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000040;
      extras_ = value;
      return this;
    }

    /**
     * Default matches DEFAULT_INSTANCE, so a built message reads StartApp when no action was set.
     */
    public com.iflytek.pushclient.protocol.PushMessage2.Action2 action_ = com.iflytek.pushclient.protocol.PushMessage2.Action2.StartApp;
    public PushMessageBuilder setAction(com.iflytek.pushclient.protocol.PushMessage2.Action2 value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00000080;
      action_ = value;
      return this;
    }

    public boolean vibrate_ ;
    /**
     * Marks the field present even for false, so writeTo will emit it.
     */
    public PushMessageBuilder setVibrate(boolean value) {
      bits |= 0x00000100;
      vibrate_ = value;
      return this;
    }

    public boolean sound_ ;
    public PushMessageBuilder setSound(boolean value) {
      bits |= 0x00000200;
      sound_ = value;
      return this;
    }

    public boolean light_ ;
    public PushMessageBuilder setLight(boolean value) {
      bits |= 0x00000400;
      light_ = value;
      return this;
    }

    public boolean showOnLock_ ;
    public PushMessageBuilder setShowOnLock(boolean value) {
      bits |= 0x00000800;
      showOnLock_ = value;
      return this;
    }

    /**
     * Default of 600 matches DEFAULT_INSTANCE and clear.
     */
    public int expireSeconds_ = 600;
    public PushMessageBuilder setExpireSeconds(int value) {
      bits |= 0x00001000;
      expireSeconds_ = value;
      return this;
    }

    public java.lang.Object extraJson_ = "";
    public PushMessageBuilder setExtraJson(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00002000;
      extraJson_ = value;
      return this;
    }

    public int priority_ ;
    /**
     * Any int is accepted; no range is enforced here.
     */
    public PushMessageBuilder setPriority(int value) {
      bits |= 0x00004000;
      priority_ = value;
      return this;
    }

    public com.google.protobuf.ByteString sign_ = com.google.protobuf.ByteString.EMPTY;
    public PushMessageBuilder setSign(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00008000;
      sign_ = value;
      return this;
    }

    public com.google.protobuf.ByteString trace_ = com.google.protobuf.ByteString.EMPTY;
    public PushMessageBuilder setTrace(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 0x00010000;
      trace_ = value;
      return this;
    }

    /**
     * Resets each field to the same default that DEFAULT_INSTANCE and the field initializers use,
     * and clears its bit, so a cleared builder behaves like a new one.
     */
    public PushMessageBuilder clear() {
      super.clear();
      title_ = "";
      bits = (bits & ~0x00000001);
      timestamp_ = 0L;
      bits = (bits & ~0x00000002);
      content_ = "";
      bits = (bits & ~0x00000004);
      type_ = com.iflytek.pushclient.protocol.PushMessage2.MessageType.NOTIFICATION;
      bits = (bits & ~0x00000008);
      payload_ = com.google.protobuf.ByteString.EMPTY;
      bits = (bits & ~0x00000010);
      url_ = com.google.protobuf.ByteString.EMPTY;
      bits = (bits & ~0x00000020);
      extras_ = com.google.protobuf.ByteString.EMPTY;
      bits = (bits & ~0x00000040);
      action_ = com.iflytek.pushclient.protocol.PushMessage2.Action2.StartApp;
      bits = (bits & ~0x00000080);
      vibrate_ = false;
      bits = (bits & ~0x00000100);
      sound_ = false;
      bits = (bits & ~0x00000200);
      light_ = false;
      bits = (bits & ~0x00000400);
      showOnLock_ = false;
      bits = (bits & ~0x00000800);
      expireSeconds_ = 600;
      bits = (bits & ~0x00001000);
      extraJson_ = "";
      bits = (bits & ~0x00002000);
      priority_ = 0;
      bits = (bits & ~0x00004000);
      sign_ = com.google.protobuf.ByteString.EMPTY;
      bits = (bits & ~0x00008000);
      trace_ = com.google.protobuf.ByteString.EMPTY;
      bits = (bits & ~0x00010000);
      return this;
    }

    /**
     * Goes through buildPartial and mergeFrom(PushMessage2), which copies only present fields, so
     * the clone has the same present fields and defaults elsewhere. buildPartial does not check
     * the title, so a builder without one can still be cloned.
     */
    public PushMessageBuilder clone() {
      return create().mergeFrom(buildPartial());
    }

    public com.iflytek.pushclient.protocol.PushMessage2 getDefaultInstanceForType() {
      return com.iflytek.pushclient.protocol.PushMessage2.getDefaultInstance();
    }

    /**
     * Same title-only rule as the message's check, without caching, because the builder's fields
     * keep changing.
     */
    public final boolean isInitialized() {
      if (!hasTitle()) {
        return false;
      }
      return true;
    }

    /**
     * Throws UninitializedMessageException when no title was set; buildPartial returns the message
     * regardless.
     */
    public com.iflytek.pushclient.protocol.PushMessage2 build() {
      com.iflytek.pushclient.protocol.PushMessage2 result = buildPartial();
      if (!result.isInitialized()) {
        throw new com.google.protobuf.UninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies every value whether present or not, so absent fields carry the builder's defaults
     * (for example expireSeconds_ 600). Presence is rebuilt bit by bit into to_bits, carrying over
     * only the 17 field bits. The message shares references to the builder's String and ByteString
     * values.
     */
    public com.iflytek.pushclient.protocol.PushMessage2 buildPartial() {
      int from_bits = bits;
      int to_bits = 0;
      // The constructor assigns no field values, so each one is set below.
      com.iflytek.pushclient.protocol.PushMessage2 result = new com.iflytek.pushclient.protocol.PushMessage2(this);
      if (((from_bits & 0x00000001) == 0x00000001)) {
        to_bits |= 0x00000001;
      }
      result.title_ = title_;
      if (((from_bits & 0x00000002) == 0x00000002)) {
        to_bits |= 0x00000002;
      }
      result.timestamp_ = timestamp_;
      if (((from_bits & 0x00000004) == 0x00000004)) {
        to_bits |= 0x00000004;
      }
      result.content_ = content_;
      if (((from_bits & 0x00000008) == 0x00000008)) {
        to_bits |= 0x00000008;
      }
      result.type_ = type_;
      if (((from_bits & 0x00000010) == 0x00000010)) {
        to_bits |= 0x00000010;
      }
      result.payload_ = payload_;
      if (((from_bits & 0x00000020) == 0x00000020)) {
        to_bits |= 0x00000020;
      }
      result.url_ = url_;
      if (((from_bits & 0x00000040) == 0x00000040)) {
        to_bits |= 0x00000040;
      }
      result.extras_ = extras_;
      if (((from_bits & 0x00000080) == 0x00000080)) {
        to_bits |= 0x00000080;
      }
      result.action_ = action_;
      if (((from_bits & 0x00000100) == 0x00000100)) {
        to_bits |= 0x00000100;
      }
      result.vibrate_ = vibrate_;
      if (((from_bits & 0x00000200) == 0x00000200)) {
        to_bits |= 0x00000200;
      }
      result.sound_ = sound_;
      if (((from_bits & 0x00000400) == 0x00000400)) {
        to_bits |= 0x00000400;
      }
      result.light_ = light_;
      if (((from_bits & 0x00000800) == 0x00000800)) {
        to_bits |= 0x00000800;
      }
      result.showOnLock_ = showOnLock_;
      if (((from_bits & 0x00001000) == 0x00001000)) {
        to_bits |= 0x00001000;
      }
      result.expireSeconds_ = expireSeconds_;
      if (((from_bits & 0x00002000) == 0x00002000)) {
        to_bits |= 0x00002000;
      }
      result.extraJson_ = extraJson_;
      if (((from_bits & 0x00004000) == 0x00004000)) {
        to_bits |= 0x00004000;
      }
      result.priority_ = priority_;
      if (((from_bits & 0x00008000) == 0x00008000)) {
        to_bits |= 0x00008000;
      }
      result.sign_ = sign_;
      if (((from_bits & 0x00010000) == 0x00010000)) {
        to_bits |= 0x00010000;
      }
      result.trace_ = trace_;
      // Bits are assigned last, after every value is in place.
      result.bits = to_bits;
      return result;
    }

    /**
     * Overwrites builder values only for fields the other message marks present and leaves the
     * rest alone. Going through the setters also sets the builder's bits.
     */
    public PushMessageBuilder mergeFrom(com.iflytek.pushclient.protocol.PushMessage2 other) {
      // The identity check skips the shared default instance, which has no bits set; any other
      // message, even one with equal content, is walked field by field.
      if (other == com.iflytek.pushclient.protocol.PushMessage2.getDefaultInstance()) return this;
      if (other.hasTitle()) {
        // getTitle decodes stored bytes to a String, so invalid UTF-8 bytes do not reach the
        // builder unchanged.
        setTitle(other.getTitle());
      }
      if (other.hasTimestamp()) {
        setTimestamp(other.getTimestamp());
      }
      if (other.hasContent()) {
        setContent(other.getContent());
      }
      if (other.hasType()) {
        setType(other.getType());
      }
      if (other.hasPayload()) {
        setPayload(other.getPayload());
      }
      if (other.hasUrl()) {
        setUrl(other.getUrl());
      }
      if (other.hasExtras()) {
        setExtras(other.getExtras());
      }
      if (other.hasAction()) {
        setAction(other.getAction());
      }
      if (other.hasVibrate()) {
        setVibrate(other.getVibrate());
      }
      if (other.hasSound()) {
        setSound(other.getSound());
      }
      if (other.hasLight()) {
        setLight(other.getLight());
      }
      if (other.hasShowOnLock()) {
        setShowOnLock(other.getShowOnLock());
      }
      if (other.hasExpireSeconds()) {
        setExpireSeconds(other.getExpireSeconds());
      }
      if (other.hasExtraJson()) {
        setExtraJson(other.getExtraJson());
      }
      if (other.hasPriority()) {
        setPriority(other.getPriority());
      }
      if (other.hasSign()) {
        setSign(other.getSign());
      }
      if (other.hasTrace()) {
        setTrace(other.getTrace());
      }
      return this;
    }

    /**
     * Reads tags until the input ends or a group end is met. Each case matches a whole tag, (field
     * number << 3) | wire type. A repeated field overwrites the earlier value. extensionRegistry
     * is not consulted.
     */
    public PushMessageBuilder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      int tag;
      finishbuilding: while (true) {
        tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of input, which ends the loop normally.
          case 0:
            break finishbuilding;
          // A known field with an unexpected wire type also lands here; for example, title sent as
          // a varint has tag 8, matches no case and is skipped.
          default: {
            // Unknown field: skip it, or stop when it ends the message
            if (!input.skipField(tag)) {
              break finishbuilding;
            }
            break;
          }
          // 10 = (1 << 3) | 2: field 1, length-delimited. The title is stored as raw bytes and
          // decoded later by getTitle.
          case 10: {
            bits |= 0x00000001;
            title_ = input.readBytes();
            break;
          }
          // 16 = (2 << 3) | 0: field 2 as a varint.
          case 16: {
            bits |= 0x00000002;
            timestamp_ = input.readUInt64();
            break;
          }
          case 26: {
            bits |= 0x00000004;
            content_ = input.readBytes();
            break;
          }
          case 32: {
            // Example: a raw value of 7 gives null from forNumber, so type_ and its bit keep
            // whatever they held before.
            int rawValue = input.readEnum();
            com.iflytek.pushclient.protocol.PushMessage2.MessageType value = com.iflytek.pushclient.protocol.PushMessage2.MessageType.forNumber(rawValue);
            // Unknown enum numbers are dropped
            if (value != null) {
              bits |= 0x00000008;
              type_ = value;
            }
            break;
          }
          case 42: {
            bits |= 0x00000010;
            payload_ = input.readBytes();
            break;
          }
          case 50: {
            bits |= 0x00000020;
            url_ = input.readBytes();
            break;
          }
          case 58: {
            bits |= 0x00000040;
            extras_ = input.readBytes();
            break;
          }
          case 64: {
            int rawValue = input.readEnum();
            // Raw values outside 0 to 2 give null, leaving action_ and its bit unchanged.
            com.iflytek.pushclient.protocol.PushMessage2.Action2 value = com.iflytek.pushclient.protocol.PushMessage2.Action2.forNumber(rawValue);
            if (value != null) {
              bits |= 0x00000080;
              action_ = value;
            }
            break;
          }
          // 72 = (9 << 3) | 0; the four bool fields use tags 72, 80, 88 and 96.
          case 72: {
            bits |= 0x00000100;
            vibrate_ = input.readBool();
            break;
          }
          case 80: {
            bits |= 0x00000200;
            sound_ = input.readBool();
            break;
          }
          case 88: {
            bits |= 0x00000400;
            light_ = input.readBool();
            break;
          }
          case 96: {
            bits |= 0x00000800;
            showOnLock_ = input.readBool();
            break;
          }
          // 104 = (13 << 3) | 0: field 13 as a signed int32 varint.
          case 104: {
            bits |= 0x00001000;
            expireSeconds_ = input.readInt32();
            break;
          }
          case 114: {
            bits |= 0x00002000;
            extraJson_ = input.readBytes();
            break;
          }
          case 120: {
            bits |= 0x00004000;
            priority_ = input.readInt32();
            break;
          }
          // 130 = (16 << 3) | 2, which arrives as a two-byte varint that readTag has already
          // decoded.
          case 130: {
            bits |= 0x00008000;
            sign_ = input.readBytes();
            break;
          }
          case 138: {
            bits |= 0x00010000;
            trace_ = input.readBytes();
            break;
          }
        }
      }
      // Nothing here checks the title; the caller decides between build and buildPartial.
      return this;
    }
  }

  /**
   * Returns a builder at defaults with no presence bits set.
   */
  public static com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder newBuilder() {
    return com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder.create();
  }
  @java.lang.Override
  public com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder newBuilderForType() {
    return newBuilder();
  }
  @java.lang.Override
  public com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder toBuilder() {
    // Copies only the present fields of this message, via mergeFrom.
    return newBuilder().mergeFrom(this);
  }
  public static com.iflytek.pushclient.protocol.PushMessage2.PushMessageBuilder newBuilder(com.iflytek.pushclient.protocol.PushMessage2 prototype) {
    return newBuilder().mergeFrom(prototype);
  }

  /**
   * Returns the single shared instance, which mergeFrom compares by identity.
   */
  public static com.iflytek.pushclient.protocol.PushMessage2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  public com.iflytek.pushclient.protocol.PushMessage2 getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Its bits stay 0, so every has method returns false on it while the getters return the defaults
   * below.
   */
  public static final com.iflytek.pushclient.protocol.PushMessage2 DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new com.iflytek.pushclient.protocol.PushMessage2();
    // Field defaults are set only on the shared default instance
    DEFAULT_INSTANCE.title_ = "";
    DEFAULT_INSTANCE.timestamp_ = 0L;
    DEFAULT_INSTANCE.content_ = "";
    DEFAULT_INSTANCE.type_ = com.iflytek.pushclient.protocol.PushMessage2.MessageType.NOTIFICATION;
    DEFAULT_INSTANCE.payload_ = com.google.protobuf.ByteString.EMPTY;
    DEFAULT_INSTANCE.url_ = com.google.protobuf.ByteString.EMPTY;
    DEFAULT_INSTANCE.extras_ = com.google.protobuf.ByteString.EMPTY;
    DEFAULT_INSTANCE.action_ = com.iflytek.pushclient.protocol.PushMessage2.Action2.StartApp;
    DEFAULT_INSTANCE.vibrate_ = false;
    DEFAULT_INSTANCE.sound_ = false;
    DEFAULT_INSTANCE.light_ = false;
    DEFAULT_INSTANCE.showOnLock_ = false;
    DEFAULT_INSTANCE.expireSeconds_ = 600;
    DEFAULT_INSTANCE.extraJson_ = "";
    DEFAULT_INSTANCE.priority_ = 0;
    DEFAULT_INSTANCE.sign_ = com.google.protobuf.ByteString.EMPTY;
    DEFAULT_INSTANCE.trace_ = com.google.protobuf.ByteString.EMPTY;
  }

  /**
   * Wire values 0 to 3; getNumber gives the number that is written, and forNumber maps a number
   * back to a constant.
   */
  public enum MessageType
      implements com.google.protobuf.Internal.EnumLite {
    NOTIFICATION(0),
    MESSAGE(1),
    RICH_MEDIA(2),
    INCREMENTAL_UPDATE(3),
    ;

    public final int getNumber() {
      return value;
    }

    /**
     * Example: 3 gives INCREMENTAL_UPDATE, and 4 gives null, which the stream mergeFrom treats as
     * unknown.
     */
    public static MessageType forNumber(int value) {
      switch (value) {
        case 0: return NOTIFICATION;
        case 1: return MESSAGE;
        case 2: return RICH_MEDIA;
        case 3: return INCREMENTAL_UPDATE;
        default: return null;
      }
    }

    public final int value;

    private MessageType(int value) {
      this.value = value;
    }
  }

  /**
   * Wire values 0 to 2, mapped by getNumber and forNumber in the same way as MessageType.
   */
  public enum Action2
      implements com.google.protobuf.Internal.EnumLite {
    StartApp(0),
    OpenWeb(1),
    CUSTOM(2),
    ;

    public final int getNumber() {
      return value;
    }

    /**
     * Example: 1 gives OpenWeb, and any number outside 0 to 2 gives null.
     */
    public static Action2 forNumber(int value) {
      switch (value) {
        case 0: return StartApp;
        case 1: return OpenWeb;
        case 2: return CUSTOM;
        default: return null;
      }
    }

    public final int value;

    private Action2(int value) {
      this.value = value;
    }
  }
}
