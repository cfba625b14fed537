/*
 * Single-method callback that receives the answer to a bridge call as a string.
 */
package com.iflytek.gandroid.lib.web.jsbridge;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
