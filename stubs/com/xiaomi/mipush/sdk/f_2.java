// Stand-in for the Xiaomi MiPush SDK's obfuscated custom logger holder (the SDK can't be had).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class f_2 {
    private static f_2 logger;

    public static f_2 a() {
        return logger;
    }

    public static void a(Context context, f_2 l) {
        logger = l;
    }
}
