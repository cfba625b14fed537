/*
 * Common type for the message and its builder; declares no methods.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Uint64MessageOrBuilder extends MessageLiteOrBuilder
{
}
