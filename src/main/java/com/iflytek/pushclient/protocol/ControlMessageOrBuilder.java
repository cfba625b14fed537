/*
 * Common interface of ControlMessage and its builder; it declares no accessors of its own.
 */
package com.iflytek.pushclient.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public  interface ControlMessageOrBuilder extends
    MessageLiteOrBuilder {
}
