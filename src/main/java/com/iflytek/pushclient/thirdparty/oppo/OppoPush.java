/*
 * Process-wide OPPO channel entry point. start passes the context to com.heytap.mcssdk.a_2.d and,
 * when that returns false, reports NOT_SUPPORTED through the given callback.
 */
package com.iflytek.pushclient.thirdparty.oppo;

import android.content.Context;

import com.iflytek.pushclient.util.XpushLog;

/** OPPO channel: registers only where the device supports OPPO push. */
public class OppoPush {
    /** Result code when the device has no OPPO push service. */
    public static final int NOT_SUPPORTED = -2;
    private static OppoPush instance;
    private final Context context;

    private OppoPush(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized OppoPush getInstance(Context context) {
        if (instance == null) {
            instance = new OppoPush(context);
        }
        return instance;
    }

    public void start(String appKey, String appSecret, OppoPushCallback callback) {
        if (!com.heytap.mcssdk.a_2.d(context)) {
            XpushLog.d("OppoPush", "start | OPPO push is not supported on this device");
            // The null register id sends OppoPushCallback down its failure path.
            callback.onRegister(NOT_SUPPORTED, null);
        }
    }

    public void turnOffPush() {
    }
}
