/*
 * Objects that run setup through init and report a debug flag.
 */
package com.iflytek.gandroid.lib.base;

public interface IApplication {
    void init();

    boolean isDebug();
}
