/*
 * Holds a name string and a byte payload as a protocol-buffers lite message, with both fields
 * required by isInitialized. A builder fills them from setters, from another message or from a
 * coded stream. Parsed names stay as UTF-8 bytes until getName decodes them, and the serializers
 * convert a String name back to bytes and cache it. Presence bits 0x01 (name) and 0x02 (data) mean
 * the same in builder and message, and the message caches its initialization and size results once
 * computed.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class NamedData extends
		GeneratedMessageLite implements
		NamedDataOrBuilder {
	public NamedData(Builder builder) {
		super(builder);
	}

	public NamedData() {
	}

	/**
	 * Empty name and data with no presence bits, so this instance fails isInitialized; mergeFrom
	 * treats it as a no-op by identity.
	 */
	public static final NamedData DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new NamedData();
		DEFAULT_INSTANCE.name_ = "";
		DEFAULT_INSTANCE.data_ = ByteString.EMPTY;
	}

	public static NamedData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public NamedData getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	public int bits;
	public java.lang.Object name_;

	public boolean hasName() {
		return ((bits & 0x00000001) == 0x00000001);
	}

	/**
	 * Same lazy decode as ClientPacket.getAppId: the String is cached only when the bytes are
	 * valid UTF-8.
	 */
	public String getName() {
		java.lang.Object ref = name_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (com.google.protobuf.Internal.isValidUtf8(bs)) {
				name_ = s;
			}
			return s;
		}
	}

	public ByteString data_;

	public boolean hasData() {
		return ((bits & 0x00000002) == 0x00000002);
	}

	public ByteString getData() {
		return data_;
	}

	public byte memoizedIsInitialized = -1;

	/**
	 * Both name and data must be present. An empty name or payload still counts once its bit is
	 * set. The result is cached as -1 unknown, 0 false or 1 true.
	 */
	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1)
			return isInitialized == 1;
		if (!hasName()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasData()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Writes name as field 1 and data as field 2 after getSerializedSize has filled the size
	 * cache. A String name is encoded once and stored back as a ByteString.
	 */
	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		if (((bits & 0x00000001) == 0x00000001)) {
			java.lang.Object ref = name_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				name_ = b;
			} else {
				b = (ByteString) ref;
			}
			output.writeBytes(1, b);
		}
		if (((bits & 0x00000002) == 0x00000002)) {
			output.writeBytes(2, data_);
		}
	}

	public int memoizedSerializedSize = -1;

	/**
	 * Example: name "ab" with 3 bytes of data gives field 1 = 1 tag + 1 length + 2 = 4 and field 2
	 * = 1 + 1 + 3 = 5, so the total is 9, which is then cached.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		size = 0;
		if (((bits & 0x00000001) == 0x00000001)) {
			java.lang.Object ref = name_;
			ByteString b;
			if (ref instanceof String) {
				b = ByteString.copyFromUtf8((String) ref);
				name_ = b;
			} else {
				b = (ByteString) ref;
			}
			size += CodedOutputStream.computeBytesSize(1, b);
		}
		if (((bits & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream.computeBytesSize(2, data_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public java.lang.Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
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

	public static Builder newBuilder(NamedData prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public static final class Builder extends GeneratedMessageLite.Builder<
			NamedData, Builder> implements
			NamedDataOrBuilder {
		public Builder() {
			super();
		}

		@Override
		public Builder clone() {
			// Goes through build, which performs no required-field check here, so cloning a
			// half-filled builder succeeds.
			return new Builder().mergeFrom(build());
		}

		public int bits;

		public java.lang.Object name_ = "";

		public boolean hasName() {
			return ((bits & 0x00000001) == 0x00000001);
		}

		public Builder setName(java.lang.String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000001;
			name_ = value;

			return this;
		}

		public ByteString data_ = ByteString.EMPTY;

		public boolean hasData() {
			return ((bits & 0x00000002) == 0x00000002);
		}

		public Builder setData(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bits |= 0x00000002;
			data_ = value;

			return this;
		}

		public static Builder newInstance() {
			return new Builder();
		}

		@Override
		public NamedData getDefaultInstanceForType() {
			return NamedData.getDefaultInstance();
		}

		@Override
		public Builder clear() {
			super.clear();
			name_ = "";
			bits = (bits & ~0x00000001);
			data_ = ByteString.EMPTY;
			bits = (bits & ~0x00000002);
			return this;
		}

		/**
		 * Same as build, since build itself does not call isInitialized.
		 */
		public NamedData buildPartial() {
			return build();
		}

		/**
		 * Copies name, data and presence bits straight into a new message without validating them;
		 * the builder and the message then hold the same name object and ByteString.
		 */
		public NamedData build() {
			NamedData result = new NamedData(this);
			int from_bitField0_ = bits;
			int to_bitField0_ = 0;
			if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
				to_bitField0_ |= 0x00000001;
			}
			result.name_ = name_;
			if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
				to_bitField0_ |= 0x00000002;
			}
			result.data_ = data_;
			result.bits = to_bitField0_;
			return result;
		}

		/**
		 * Overwrites only the fields present in other; the default instance is skipped by
		 * identity.
		 */
		public Builder mergeFrom(NamedData other) {
			if (other == NamedData.getDefaultInstance())
				return this;
			if (other.hasName()) {
				setName(other.getName());
			}
			if (other.hasData()) {
				setData(other.getData());
			}
			return this;
		}

		@Override
		public final boolean isInitialized() {
			if (!hasName()) {

				return false;
			}
			if (!hasData()) {

				return false;
			}
			return true;
		}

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
				case 10: {
					bits |= 0x00000001;
					name_ = input.readBytes();
					break;
				}
				case 18: {
					bits |= 0x00000002;
					data_ = input.readBytes();
					break;
				}
				}
			}
		}

	}

}
