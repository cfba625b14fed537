/*
 * Callback contract for a push task's start, progress, failure, finish and error.
 */
package com.iflytek.pushclient.connection;

public interface PushTaskCallback {

    void onStart();

    void onProgress(int rate);

    void onFailure(Exception e);

    void onFinish();

    void onError(Exception e);
}
