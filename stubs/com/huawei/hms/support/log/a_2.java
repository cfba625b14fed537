// Stand-in for Huawei Mobile Services' obfuscated logger (a info, b debug, d error).
package com.huawei.hms.support.log;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
