/*
 * Marker interface shared by PushMessage2 and its builder, adding no methods.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PushMessageOrBuilder extends
    MessageLiteOrBuilder {
}
