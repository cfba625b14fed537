/*
 * Two outcomes of a load: the result, or the exception that ended it.
 */
package com.iflytek.gandroid.lib.imageloader.callback;

/**
 * Result of an asBitmap/asFile request, delivered on the main thread.
 */
public interface LoadCallback<T> {

    void onLoadReady(T result);

    void onLoadFailed(Exception e);
}
