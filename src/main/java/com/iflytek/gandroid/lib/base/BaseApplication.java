/*
 * An Application base that stores itself in a static field before calling init, so init can
 * already use getInstance. getInstance returns null until onCreate runs, and overrides must call
 * super.
 */
package com.iflytek.gandroid.lib.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.support.annotation.CallSuper;

public abstract class BaseApplication extends Application implements IApplication {
    @SuppressLint("StaticFieldLeak")
    public static BaseApplication instance;

    public static BaseApplication getInstance(){
        return instance;
    }


    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.instance = this;
        init();
    }
}
