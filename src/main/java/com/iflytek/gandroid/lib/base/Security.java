/*
 * Loads the native security library on first use and exposes getSignature.
 */
package com.iflytek.gandroid.lib.base;

public class Security {
    static {
        System.loadLibrary("security");
    }

    public static native String getSignature();
}
