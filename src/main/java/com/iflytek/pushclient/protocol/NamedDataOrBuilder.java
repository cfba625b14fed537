/*
 * Marker interface for NamedData and its Builder, adding no members.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface NamedDataOrBuilder
		extends MessageLiteOrBuilder {
}
