/*
 * Native side of a bridge call: receives the page's data and an answer callback.
 */
package com.iflytek.gandroid.lib.web.jsbridge;

/**
 * Handles a call from the page's JavaScript; answer through function (null when the page wants no
 * answer).
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
