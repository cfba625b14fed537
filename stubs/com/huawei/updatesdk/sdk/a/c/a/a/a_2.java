// Stand-in for Huawei's update SDK obfuscated logger.
package com.huawei.updatesdk.sdk.a.c.a.a;

import android.util.Log;

public final class a_2 {
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
