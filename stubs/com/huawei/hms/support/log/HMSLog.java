// Stand-in for Huawei Mobile Services' HMSLog.
package com.huawei.hms.support.log;

import android.util.Log;

public final class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
