// Stand-in for the Xiaomi MiPush SDK client (the SDK can't be had). It answers as a device
// without the Xiaomi push service: registering fails, and the failure reaches the app's
// PushMessageReceiver as the register command's result.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class g_2 {
    /** Result code of a register on a device without the Xiaomi push service. */
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;
    public static Context a_5;

    /** Registers the app with its MiPush app id and key. */
    public static void c(Context context, String appId, String appKey) {
        a_5 = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(a_5.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new i_2("register",
                Collections.<String>emptyList(), ERROR_SERVICE_UNAVAILABLE, "push service unavailable"));
        a_5.sendBroadcast(intent);
    }

    /** Unregisters the app. */
    public static void G(Context context) {
        a_5 = null;
    }

    /** Whether the app still has to register (no registration id stored). (app/push/task) */
    public static boolean a(Context context) {
        return m0.a_6(context).c() == null;
    }

    /** Hands a result to the callback registered under name; none is registered without the SDK. */
    public static void a(Object result, String name) {
    }

    /** Clears what an earlier registration left; nothing is kept without the SDK. */
    public static void b(Context context) {
    }

    /** Whether offline messages should be pulled; there is no push service to pull from. */
    public static boolean B(Context context) {
        return false;
    }

    /** Schedules the SDK's periodic jobs; none exist without the SDK. */
    public static void r(Context context) {
    }

    public static void d(Context context) {
    }

    public static void i(Context context) {
    }
}
