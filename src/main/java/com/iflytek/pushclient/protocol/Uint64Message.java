/*
 * Holds one required unsigned 64-bit value as a lite protobuf message, encoded as field 1 with
 * varint wire type. A Builder gathers the value from a setter, from another message or from a
 * coded input stream, and buildPartial copies it with its presence bit into a new message; build
 * also throws when the value is absent. The message caches its encoded size and its initialization
 * result the first time each is asked for, so later writes to its public fields are not reflected
 * in either.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.ObjectStreamException;

final public class Uint64Message extends GeneratedMessageLite implements Uint64MessageOrBuilder
{
    /**
     * Bit in sbit that marks the value as set or read; infoBit also uses 1 to cache a passing
     * isInitialized check.
     */
    private static final int PARSED = 1;

    /**
     * Value of infoBit meaning isInitialized has not been evaluated yet.
     */
    private static final int UNINITIALIZED = -1;

    /**
     * Shared empty instance, compared by identity in Builder.mergeFrom so merging it is a no-op.
     */
    public static final Uint64Message defaultInstance = new Uint64Message();

    /**
     * Presence bits; only the PARSED bit is used, for value.
     */
    public int sbit;

    ///< required uint64 value = 1;
    public long value;

    /**
     * Cached isInitialized result: -1 not yet computed, 0 value missing, 1 value present.
     */
    public byte infoBit = -1;

    /**
     * Cached encoded size; -1 means not computed yet.
     */
    public int cachedSize = -1;

    static {
        defaultInstance.value = 0L;
    }

    public Uint64Message(Builder builder)
    {
        super(builder);
    }

    public Uint64Message()
    {
    }

    ///< required uint64 value = 1;
    public long getValue()
    {
        return value;
    }

    public boolean hasValue()
    {
        return (sbit & PARSED) == PARSED;
    }

    public static Uint64Message getDefaultInstance()
    {
        return defaultInstance;
    }

    @Override
    public int getSerializedSize()
    {
        if (cachedSize != -1) {
            return cachedSize;
        }
        int size = 0;
        // An unset value adds nothing, so the size is 0; for value 300 it is 1 tag byte plus 2
        // varint bytes, giving 3.
        if ((sbit & PARSED) == PARSED) {
            size += CodedOutputStream.computeUInt64Size(1, value);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public Object writeReplace() throws ObjectStreamException
    {
        return super.writeReplace();
    }

    public static Builder newBuilder()
    {
        return Builder.create();
    }

    @Override
    public Builder newBuilderForType()
    {
        return newBuilder();
    }

    public static Builder newBuilderFrom(Uint64Message prototype)
    {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder()
    {
        return newBuilderFrom(this);
    }

    @Override
    public Uint64Message getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    @Override
    public final boolean isInitialized()
    {
        // Reuse the answer from an earlier call.
        if (infoBit != UNINITIALIZED) {

            return infoBit == PARSED;
        }

        if (!hasValue()) {
            infoBit = 0;
            return false;
        }
        infoBit = PARSED;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException
    {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // An absent value writes nothing at all.
        if ((sbit & PARSED) == PARSED) {
            output.writeUInt64(1, value);
        }
    }

    final static public class Builder extends GeneratedMessageLite.Builder implements Uint64MessageOrBuilder
    {
        public int sbit;

        ///< required uint64 value = 1;
        public long value;

        public Builder()
        {
        }

        public static Builder create()
        {
            return new Builder();
        }

        @Override
        public Builder clear()
        {
            super.clear();
            value = 0L;
            // Drops only the value's presence bit and keeps any other bits.
            sbit = (sbit & ~PARSED);
            return this;
        }

        @Override
        public Builder clone()
        {
            // Goes through buildPartial, so cloning works even while the value is unset.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public Uint64Message getDefaultInstanceForType()
        {
            return Uint64Message.getDefaultInstance();
        }

        public Uint64Message build()
        {
            Uint64Message result = buildPartial();
            if (!result.isInitialized()) {
                throw new UninitializedMessageException(result);
            }
            return result;
        }

        public Uint64Message buildPartial()
        {
            Uint64Message result = new Uint64Message(this);
            // Only the presence bit is carried over; value is copied whether it is set or not.
            int from_bitField_ = sbit;
            int to_bitField_ = 0;
            if ((from_bitField_ & PARSED) == PARSED) {
            to_bitField_ |= PARSED;
            }
            result.value = value;
            result.sbit = to_bitField_;
            return result;
        }

        @Override
        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other)
        {
            // Any other message type fails this cast with a ClassCastException.
            return mergeFrom((Uint64Message) other);
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
                while (true) {
                    // Tag 0 marks the end of the input; tag 8 is field 1 shifted left by 3 with
                    // varint wire type 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 8: {
                            sbit |= PARSED;
                            value = input.readUInt64();
                            break;
                        }
                        default: {
                            // stop at a field that cannot be skipped
                            if (!input.skipField(tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
        }

        public Builder mergeFrom(Uint64Message other)
        {
            if (other == Uint64Message.getDefaultInstance()) {
                return this;
            }
            // An unset source value leaves this builder's value and bit untouched.
            if (other.hasValue()) {
                setValue(other.getValue());
            }
            return this;
        }

        @Override
        public final boolean isInitialized()
        {
            // Unlike the message, the builder recomputes this on every call.
            if (!hasValue()) {
                return false;
            }
            return true;
        }
        ///< required uint64 value = 1;

        public boolean hasValue()
        {
            return (sbit & PARSED) == PARSED;
        }

        public Builder setValue(long value)
        {
            // Marks the value present even when it is 0, so build accepts it.
            sbit |= PARSED;
            this.value = value;
            return this;
        }
    }
}
