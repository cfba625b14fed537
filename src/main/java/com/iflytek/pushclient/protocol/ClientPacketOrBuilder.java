/*
 * Marker interface for ClientPacket and its Builder, adding nothing to MessageLiteOrBuilder.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ClientPacketOrBuilder
		extends MessageLiteOrBuilder {
}
