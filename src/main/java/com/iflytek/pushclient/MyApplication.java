/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.iflytek.pushclient;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
