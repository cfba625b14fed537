// Stand-in for the Xiaomi MiPush SDK's message receiver (the SDK can't be had). It hands the
// command results that g_2 broadcasts to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "command_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof i_2) {
            i_2 message = (i_2) command;
            a(context, message);
            if ("register".equals(message.b())) {
                b(context, message);
            }
        }
    }

    /** A pass-through message. */
    public void d(Context context, j_2 message) {
    }

    /** A notification message arrived. */
    public void a(Context context, j_2 message) {
    }

    /** A notification message was clicked. */
    public void b(Context context, j_2 message) {
    }

    /** The result of a command. */
    public void a(Context context, i_2 message) {
    }

    /** The result of the register command. */
    public void b(Context context, i_2 message) {
    }
}
