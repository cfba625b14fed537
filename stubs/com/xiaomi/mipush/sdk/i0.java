// Stand-in for the Xiaomi MiPush SDK's obfuscated sender to the push service (the SDK can't be had).
// There is no push service to send to: what is sent goes nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import app.push.dispatch.ActionType;
import app.push.dispatch.RegisterMessage;

public class i0 {
    private static i0 instance;

    public static synchronized i0 a(Context context) {
        if (instance == null) {
            instance = new i0();
        }
        return instance;
    }

    public void a(Object message, ActionType type, boolean encrypt, Object meta) {
    }

    public void a(Object message, ActionType type, boolean encrypt, Object meta, boolean ack) {
    }

    public void a(RegisterMessage message, boolean environmentChanged) {
    }

    /** Sends what waits for a connection; nothing waits, as nothing connects. */
    public void a_7() {
    }
}
