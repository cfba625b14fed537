/*
 * Holds one client packet as a protocol-buffers lite message, together with its builder. A packet
 * has a required MessageType, optional appId, alias and sessionId strings, and repeated events,
 * acks, named extras and commands. Incoming bytes go through parseFrom, which feeds
 * Builder.mergeFrom(CodedInputStream) tag by tag and then buildParsed, which rejects any result
 * that fails isInitialized. Outgoing packets are filled through setters, finished with build and
 * written by writeTo. The builder and the message keep separate bit masks, and buildPartial
 * translates between them while freezing the lists that the two then share.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientPacket extends
		GeneratedMessageLite implements
		ClientPacketOrBuilder {
	public ClientPacket(Builder builder) {
		super(builder);
	}

	public ClientPacket() {
	}

	/**
	 * Shared empty packet: initFields gives every field its default while bits stays 0, so every
	 * has* method returns false and isInitialized is false because type is unset.
	 */
	public static final ClientPacket DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new ClientPacket();
		DEFAULT_INSTANCE.initFields();
	}

	public static ClientPacket getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public ClientPacket getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Presence mask of the built message: 0x01 type, 0x02 appId, 0x04 alias, 0x08 sessionId;
	 * repeated fields have no bit here and are judged by list size.
	 */
	public int bits;
	public MessageType type_;

	public boolean hasType() {
		return ((bits & 0x00000001) == 0x00000001);
	}

	public MessageType getType() {
		return type_;
	}

	/**
	 * Holds either a String from the builder or a ByteString from the wire; getAppId and the two
	 * serializers swap it between those forms and cache the form they produced.
	 */
	public java.lang.Object appId_;

	public boolean hasAppId() {
		return ((bits & 0x00000002) == 0x00000002);
	}

	/**
	 * A parsed ByteString is decoded as UTF-8, and the String is cached only when the bytes are
	 * valid UTF-8, so invalid input is decoded again on every call.
	 */
	public String getAppId() {
		java.lang.Object ref = appId_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (com.google.protobuf.Internal.isValidUtf8(bs)) {
				appId_ = s;
			}
			return s;
		}
	}

	public java.lang.Object alias_;

	public boolean hasAlias() {
		return ((bits & 0x00000004) == 0x00000004);
	}

	/**
	 * Same lazy UTF-8 decode and caching as getAppId.
	 */
	public String getAlias() {
		java.lang.Object ref = alias_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (com.google.protobuf.Internal.isValidUtf8(bs)) {
				alias_ = s;
			}
			return s;
		}
	}

	/**
	 * Holds the empty default list, an unmodifiable wrapper made by buildPartial, or a list
	 * adopted from another packet in Builder.mergeFrom; either way the packet treats it as
	 * read-only.
	 */
	public List<PushMessage2> event_;

	public List<PushMessage2> getEventList() {
		return event_;
	}

	public int getEventCount() {
		return event_.size();
	}

	public PushMessage2 getEvent(int index) {
		return event_.get(index);
	}

	public List<ControlMessage> ack_;

	public List<ControlMessage> getAckList() {
		return ack_;
	}

	public int getAckCount() {
		return ack_.size();
	}

	public ControlMessage getAck(int index) {
		return ack_.get(index);
	}

	public List<NamedData> extra_;

	public int getExtraCount() {
		return extra_.size();
	}

	public NamedData getExtra(int index) {
		return extra_.get(index);
	}

	public java.lang.Object sessionId_;

	public boolean hasSessionId() {
		return ((bits & 0x00000008) == 0x00000008);
	}

	/**
	 * Same lazy UTF-8 decode and caching as getAppId.
	 */
	public String getSessionId() {
		java.lang.Object ref = sessionId_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (com.google.protobuf.Internal.isValidUtf8(bs)) {
				sessionId_ = s;
			}
			return s;
		}
	}

	public List<Uint64Message> commands_;

	public int getCommandsCount() {
		return commands_.size();
	}

	public Uint64Message getCommands(int index) {
		return commands_.get(index);
	}

	/**
	 * Sets field defaults but leaves bits untouched; type defaults to LOGIN, the enum entry
	 * numbered 0.
	 */
	public final void initFields() {
		type_ = MessageType.LOGIN;
		appId_ = "";
		alias_ = "";
		event_ = Collections.emptyList();
		ack_ = Collections.emptyList();
		extra_ = Collections.emptyList();
		sessionId_ = "";
		commands_ = Collections.emptyList();
	}

	/**
	 * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
	 */
	public byte memoizedIsInitialized = -1;

	/**
	 * A packet is initialized when type is present and every event, ack, extra and command reports
	 * itself initialized. The first failure ends the scan, and either outcome is cached.
	 */
	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1;
		if (!hasType()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getEventCount(); i++) {
			if (!getEvent(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		for (int i = 0; i < getAckCount(); i++) {
			if (!getAck(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		for (int i = 0; i < getExtraCount(); i++) {
			if (!getExtra(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		for (int i = 0; i < getCommandsCount(); i++) {
			if (!getCommands(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Writes present fields in field-number order 1 to 8. The leading getSerializedSize call fills
	 * the size caches, including each nested message's size through computeMessageSize, before
	 * writeMessage needs those lengths.
	 */
	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		// type_ is written only when its bit is set, so an unset type sends no field 1 even though
		// type_ holds LOGIN.
		if (((bits & 0x00000001) == 0x00000001)) {
			output.writeEnum(1, type_.getNumber());
		}
		if (((bits & 0x00000002) == 0x00000002)) {
			java.lang.Object ref = appId_;
			ByteString b;
			if (ref instanceof String) {
				// The encoded bytes are stored back into the field, so later writes and size
				// computations skip the UTF-8 encoding.
				b = ByteString.copyFromUtf8((String) ref);
				appId_ = b;
			} else {
				b = (ByteString) ref;
			}
			output.writeBytes(2, b);
		}
		if (((bits & 0x00000004) == 0x00000004)) {
			java.lang.Object ref = alias_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				alias_ = b;
			} else {
				b = (ByteString) ref;
			}
			output.writeBytes(3, b);
		}
		for (int i = 0; i < event_.size(); i++) {
			output.writeMessage(4, event_.get(i));
		}
		for (int i = 0; i < ack_.size(); i++) {
			output.writeMessage(5, ack_.get(i));
		}
		for (int i = 0; i < extra_.size(); i++) {
			output.writeMessage(6, extra_.get(i));
		}
		if (((bits & 0x00000008) == 0x00000008)) {
			java.lang.Object ref = sessionId_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				sessionId_ = b;
			} else {
				b = (ByteString) ref;
			}
			output.writeBytes(7, b);
		}
		for (int i = 0; i < commands_.size(); i++) {
			output.writeMessage(8, commands_.get(i));
		}
	}

	/**
	 * Cache for getSerializedSize, -1 until first computed and not reset afterwards, so field
	 * values must not change once the size has been taken.
	 */
	public int memoizedSerializedSize = -1;

	/**
	 * Sums the tagged size of every present field and every list element. For example, type
	 * PUSHMSG alone costs 1 tag byte plus 1 varint byte, 2 in total.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		size = 0;
		if (((bits & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream.computeEnumSize(1, type_.getNumber());
		}
		if (((bits & 0x00000002) == 0x00000002)) {
			java.lang.Object ref = appId_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				appId_ = b;
			} else {
				b = (ByteString) ref;
			}
			size += CodedOutputStream.computeBytesSize(2, b);
		}
		if (((bits & 0x00000004) == 0x00000004)) {
			java.lang.Object ref = alias_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				alias_ = b;
			} else {
				b = (ByteString) ref;
			}
			size += CodedOutputStream.computeBytesSize(3, b);
		}
		for (int i = 0; i < event_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(4, event_.get(i));
		}
		for (int i = 0; i < ack_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(5, ack_.get(i));
		}
		for (int i = 0; i < extra_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(6, extra_.get(i));
		}
		if (((bits & 0x00000008) == 0x00000008)) {
			java.lang.Object ref = sessionId_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				sessionId_ = b;
			} else {
				b = (ByteString) ref;
			}
			size += CodedOutputStream.computeBytesSize(7, b);
		}
		for (int i = 0; i < commands_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(8, commands_.get(i));
		}
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public java.lang.Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Parses through the builder's stream mergeFrom, then buildParsed turns a packet without type,
	 * or with an uninitialized nested entry, into InvalidProtocolBufferException.
	 */
	public static ClientPacket parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return Builder.buildParsed(newBuilder().mergeFrom(data));
	}

	@Override
	public Builder newBuilderForType() {
		return newBuilder();
	}

	public static Builder newBuilder() {
		return Builder.newInstance();
	}

	@Override
	public Builder toBuilder() {
		return newBuilder(this);
	}

	public static Builder newBuilder(ClientPacket prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	/**
	 * Mutable builder whose lists may be shared with built packets or with other builders until an
	 * ensure*IsMutable call makes a private copy.
	 */
	public static final class Builder extends GeneratedMessageLite.Builder<
			ClientPacket, Builder> implements
			ClientPacketOrBuilder {
		public Builder() {
			super();
		}

		/**
		 * buildPartial freezes the owned lists first, so the clone and this builder share them and
		 * each copies on its next add.
		 */
		@Override
		public Builder clone() {
			return new Builder().mergeFrom(buildPartial());
		}

		/**
		 * Mixes presence and ownership: 0x01 type, 0x02 appId, 0x04 alias and 0x40 sessionId mark
		 * fields that are set, while 0x08, 0x10, 0x20 and 0x80 mark event_, ack_, extra_ and
		 * commands_ as private ArrayLists this builder may change in place.
		 */
		public int bits;

		public MessageType type_ = MessageType.LOGIN;

		public boolean hasType() {
			return ((bits & 0x00000001) == 0x00000001);
		}

		public Builder setType(MessageType value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000001;
			type_ = value;

			return this;
		}

		public java.lang.Object appId_ = "";

		public Builder setAppId(java.lang.String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000002;
			appId_ = value;

			return this;
		}

		public java.lang.Object alias_ = "";

		public Builder setAlias(java.lang.String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000004;
			alias_ = value;

			return this;
		}

		public List<PushMessage2> event_ = Collections.emptyList();

		/**
		 * On first write, copies the current list into a new ArrayList and sets 0x08 so later adds
		 * reuse that copy. The copy is needed because event_ may be the empty list, an
		 * unmodifiable list or a list shared with a built packet.
		 */
		public final void ensureEventIsMutable() {
			if (!((bits & 0x00000008) == 0x00000008)) {
				event_ = new ArrayList<PushMessage2>(event_);
				bits |= 0x00000008;
			}
		}

		public int getEventCount() {
			return event_.size();
		}

		public PushMessage2 getEvent(int index) {
			return event_.get(index);
		}

		public Builder addEvent(PushMessage2 value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureEventIsMutable();
			event_.add(value);

			return this;
		}

		public List<ControlMessage> ack_ = Collections.emptyList();

		/**
		 * Same copy-on-first-write rule as ensureEventIsMutable, using ownership bit 0x10.
		 */
		public final void ensureAckIsMutable() {
			if (!((bits & 0x00000010) == 0x00000010)) {
				ack_ = new ArrayList<ControlMessage>(ack_);
				bits |= 0x00000010;
			}
		}

		public int getAckCount() {
			return ack_.size();
		}

		public ControlMessage getAck(int index) {
			return ack_.get(index);
		}

		public Builder addAck(ControlMessage value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureAckIsMutable();
			ack_.add(value);

			return this;
		}

		public List<NamedData> extra_ = Collections.emptyList();

		/**
		 * Same copy-on-first-write rule as ensureEventIsMutable, using ownership bit 0x20.
		 */
		public final void ensureExtraIsMutable() {
			if (!((bits & 0x00000020) == 0x00000020)) {
				extra_ = new ArrayList<NamedData>(extra_);
				bits |= 0x00000020;
			}
		}

		public int getExtraCount() {
			return extra_.size();
		}

		public NamedData getExtra(int index) {
			return extra_.get(index);
		}

		public Builder addExtra(NamedData value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureExtraIsMutable();
			extra_.add(value);

			return this;
		}

		public java.lang.Object sessionId_ = "";

		public Builder setSessionId(java.lang.String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000040;
			sessionId_ = value;

			return this;
		}

		public List<Uint64Message> commands_ = Collections.emptyList();

		/**
		 * Same copy-on-first-write rule as ensureEventIsMutable, using ownership bit 0x80.
		 */
		public final void ensureCommandsIsMutable() {
			if (!((bits & 0x00000080) == 0x00000080)) {
				commands_ = new ArrayList<Uint64Message>(commands_);
				bits |= 0x00000080;
			}
		}

		public int getCommandsCount() {
			return commands_.size();
		}

		public Uint64Message getCommands(int index) {
			return commands_.get(index);
		}

		public Builder addCommands(Uint64Message value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCommandsIsMutable();
			commands_.add(value);

			return this;
		}

		public Builder addCommands(Uint64Message.Builder builderForValue) {
			ensureCommandsIsMutable();
			commands_.add(builderForValue.build());

			return this;
		}

		/**
		 * Same rule as ClientPacket.isInitialized, but recomputed on every call because the
		 * builder keeps changing.
		 */
		@Override
		public final boolean isInitialized() {
			if (!hasType()) {

				return false;
			}
			for (int i = 0; i < getEventCount(); i++) {
				if (!getEvent(i).isInitialized()) {

					return false;
				}
			}
			for (int i = 0; i < getAckCount(); i++) {
				if (!getAck(i).isInitialized()) {

					return false;
				}
			}
			for (int i = 0; i < getExtraCount(); i++) {
				if (!getExtra(i).isInitialized()) {

					return false;
				}
			}
			for (int i = 0; i < getCommandsCount(); i++) {
				if (!getCommands(i).isInitialized()) {

					return false;
				}
			}
			return true;
		}

		public static Builder newInstance() {
			return new Builder();
		}

		@Override
		public ClientPacket getDefaultInstanceForType() {
			return ClientPacket.getDefaultInstance();
		}

		/**
		 * Restores every default and clears every bit, ownership bits included, so the empty lists
		 * are copied again before any add.
		 */
		@Override
		public Builder clear() {
			super.clear();
			type_ = MessageType.LOGIN;
			bits = (bits & ~0x00000001);
			appId_ = "";
			bits = (bits & ~0x00000002);
			alias_ = "";
			bits = (bits & ~0x00000004);
			event_ = Collections.emptyList();
			bits = (bits & ~0x00000008);
			ack_ = Collections.emptyList();
			bits = (bits & ~0x00000010);
			extra_ = Collections.emptyList();
			bits = (bits & ~0x00000020);
			sessionId_ = "";
			bits = (bits & ~0x00000040);
			commands_ = Collections.emptyList();
			bits = (bits & ~0x00000080);
			return this;
		}

		/**
		 * Throws UninitializedMessageException when the packet lacks type or holds an
		 * uninitialized entry; buildPartial skips this check.
		 */
		public ClientPacket build() {
			ClientPacket result = buildPartial();
			if (!result.isInitialized()) {
				throw new UninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * Parse-path version of build: the same check, but a failure becomes
		 * InvalidProtocolBufferException, so parseFrom reports a missing required field as
		 * malformed input.
		 */
		public static ClientPacket buildParsed(Builder builder) throws InvalidProtocolBufferException {
			ClientPacket result = builder.buildPartial();
			if (!result.isInitialized()) {
				throw new UninitializedMessageException(result).asInvalidProtocolBufferException();
			}
			return result;
		}

		/**
		 * Copies every field into a new packet without checks; the values of unset fields, such as
		 * type_ = LOGIN, are copied as well but without their bit. Owned lists are wrapped as
		 * unmodifiable and their ownership bits cleared, so the builder and the packet share each
		 * list and the builder's next add copies it first.
		 */
		public ClientPacket buildPartial() {
			ClientPacket result = new ClientPacket(this);
			// Presence is read from this snapshot because the list steps below rewrite bits.
			int from_bitField0_ = bits;
			int to_bitField0_ = 0;
			if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
				to_bitField0_ |= 0x00000001;
			}
			result.type_ = type_;
			if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
				to_bitField0_ |= 0x00000002;
			}
			result.appId_ = appId_;
			if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
				to_bitField0_ |= 0x00000004;
			}
			result.alias_ = alias_;
			if ((bits & 0x00000008) == 0x00000008) {
				event_ = Collections.unmodifiableList(event_);
				bits = (bits & ~0x00000008);
			}
			result.event_ = event_;
			if ((bits & 0x00000010) == 0x00000010) {
				ack_ = Collections.unmodifiableList(ack_);
				bits = (bits & ~0x00000010);
			}
			result.ack_ = ack_;
			if ((bits & 0x00000020) == 0x00000020) {
				extra_ = Collections.unmodifiableList(extra_);
				bits = (bits & ~0x00000020);
			}
			result.extra_ = extra_;
			// sessionId is bit 0x40 in the builder but bit 0x08 in the message
			if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
				to_bitField0_ |= 0x00000008;
			}
			result.sessionId_ = sessionId_;
			if ((bits & 0x00000080) == 0x00000080) {
				commands_ = Collections.unmodifiableList(commands_);
				bits = (bits & ~0x00000080);
			}
			result.commands_ = commands_;
			result.bits = to_bitField0_;
			return result;
		}

		/**
		 * Present scalars in other overwrite this builder's values, and lists are appended. When
		 * this builder's list is empty it adopts other's list outright and clears its ownership
		 * bit. For example, merging two events into an empty builder and then calling addEvent
		 * copies both into a new ArrayList, ending with three.
		 */
		public Builder mergeFrom(ClientPacket other) {
			if (other == ClientPacket.getDefaultInstance())
				return this;
			if (other.hasType()) {
				setType(other.getType());
			}
			if (other.hasAppId()) {
				setAppId(other.getAppId());
			}
			if (other.hasAlias()) {
				setAlias(other.getAlias());
			}
			if (!other.event_.isEmpty()) {
				if (event_.isEmpty()) {
					event_ = other.event_;
					bits = (bits & ~0x00000008);
				} else {
					ensureEventIsMutable();
					event_.addAll(other.event_);
				}

			}
			if (!other.ack_.isEmpty()) {
				if (ack_.isEmpty()) {
					ack_ = other.ack_;
					bits = (bits & ~0x00000010);
				} else {
					ensureAckIsMutable();
					ack_.addAll(other.ack_);
				}

			}
			if (!other.extra_.isEmpty()) {
				if (extra_.isEmpty()) {
					extra_ = other.extra_;
					bits = (bits & ~0x00000020);
				} else {
					ensureExtraIsMutable();
					extra_.addAll(other.extra_);
				}

			}
			if (other.hasSessionId()) {
				setSessionId(other.getSessionId());
			}
			if (!other.commands_.isEmpty()) {
				if (commands_.isEmpty()) {
					commands_ = other.commands_;
					bits = (bits & ~0x00000080);
				} else {
					ensureCommandsIsMutable();
					commands_.addAll(other.commands_);
				}

			}
			return this;
		}

		/**
		 * Reads tags until tag 0 or until skipField returns false, dispatching on tag = field
		 * number × 8 + wire type. So 8 is field 1 as a varint, 18 is field 2 length-delimited (2 ×
		 * 8 + 2), and so on up to 66 for field 8. Unknown tags are skipped, and a repeated scalar
		 * tag overwrites the earlier value.
		 */
		@Override
		public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!input.skipField(tag)) {
						return this;
					}
					break;
				}
				case 8: {
					// Numbers outside 0 to 4 map to null and are dropped without setting the type
					// bit, so an unknown type value leaves type as it was.
					MessageType value = MessageType.forNumber(input.readEnum());
					if (value != null) {
						bits |= 0x00000001;
						type_ = value;
					}
					break;
				}
				case 18: {
					bits |= 0x00000002;
					// Raw bytes are kept as they are; getAppId decodes them on first read.
					appId_ = input.readBytes();
					break;
				}
				case 26: {
					bits |= 0x00000004;
					alias_ = input.readBytes();
					break;
				}
				case 34: {
					// Each nested message is read into a fresh sub-builder. Events and commands
					// use buildPartial, which leaves their required-field check to isInitialized
					// inside buildParsed.
					PushMessage2.PushMessageBuilder subBuilder = PushMessage2.newBuilder();
					input.readMessage(subBuilder, extensionRegistry);
					addEvent(subBuilder.buildPartial());
					break;
				}
				case 42: {
					ControlMessage.ControlMessageBuilder subBuilder = ControlMessage.newBuilder();
					input.readMessage(subBuilder, extensionRegistry);
					addAck(subBuilder.build());
					break;
				}
				case 50: {
					NamedData.Builder subBuilder = NamedData.newBuilder();
					input.readMessage(subBuilder, extensionRegistry);
					addExtra(subBuilder.build());
					break;
				}
				case 58: {
					bits |= 0x00000040;
					sessionId_ = input.readBytes();
					break;
				}
				case 66: {
					Uint64Message.Builder subBuilder = Uint64Message.newBuilder();
					input.readMessage(subBuilder, extensionRegistry);
					addCommands(subBuilder.buildPartial());
					break;
				}
				}
			}
		}
	}

	/**
	 * Packet kinds carried in field 1 as their wire numbers. forNumber maps a number back to its
	 * kind and returns null for any number it does not list.
	 */
	public enum MessageType implements Internal.EnumLite {
		LOGIN(0),
		LOGOUT(1),
		PUSHMSG(2),
		CMDMSG(3),
		PUSHACK(4),
		;

		@Override
		public final int getNumber() {
			return value;
		}

		public static MessageType forNumber(int value) {
			switch (value) {
			case 0:
				return LOGIN;
			case 1:
				return LOGOUT;
			case 2:
				return PUSHMSG;
			case 3:
				return CMDMSG;
			case 4:
				return PUSHACK;
			default:
				return null;
			}
		}

		public final int value;

		MessageType(int value) {
			this.value = value;
		}
	}

}
