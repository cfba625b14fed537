// Stand-in for the Xiaomi MiPush SDK's obfuscated sender to the push service (the SDK can't be had).
// There is no push service to send to: messages are kept in the order sent.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.push.dispatch.ActionType;
import app.push.dispatch.RegisterMessage;

public class i0 {
    private static i0 instance;

    public final List<Object> sent = new ArrayList<Object>();

    public static synchronized i0 a(Context context) {
        if (instance == null) {
            instance = new i0();
        }
        return instance;
    }

    public synchronized void a(Object message, ActionType type, boolean encrypt, Object meta) {
        sent.add(message);
    }

    public synchronized void a(Object message, ActionType type, boolean encrypt, Object meta, boolean ack) {
        sent.add(message);
    }

    public synchronized void a(RegisterMessage message, boolean environmentChanged) {
        sent.add(message);
    }

    /** Sends what waits for a connection; nothing waits, as nothing connects. */
    public void a_7() {
    }
}
