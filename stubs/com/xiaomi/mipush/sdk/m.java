// Stand-in for the Xiaomi MiPush SDK's obfuscated command helper (the SDK can't be had): builds
// command results and delivers them to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class m {
    /** The registration callback mode; 0, the receiver mode. */
    public static int a(Context context) {
        return 0;
    }

    public static i_2 a(String command, List<String> args, long resultCode, String reason, String category) {
        return new i_2(command, args, resultCode, reason);
    }

    public static void a(Context context, i_2 command) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }
}
