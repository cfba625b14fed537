// Stand-in for the Xiaomi MiPush SDK's obfuscated client reporter (the SDK can't be had): reports
// go to the log; a_2 takes the token of another push channel, which goes nowhere without the SDK.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import app.push.dispatch.ReportItem;

public class k_2 {
    public static void a(Context context, ReportItem item) {
        Log.i("MiPush", "report " + item.name + "=" + item.value);
    }

    public static class a_2 {
        private static final a_2 INSTANCE = new a_2();

        public static a_2 a() {
            return INSTANCE;
        }

        public void a(String token) {
        }
    }
}
