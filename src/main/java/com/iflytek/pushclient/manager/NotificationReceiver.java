/*
 * Reacts to any broadcast it receives by logging a fixed message and passing a hard-coded package
 * name to Utility.launchApp with the receiving context.
 */
package com.iflytek.pushclient.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = "test";
        XpushLog.e("NotificationReceiver",name);
        Utility.launchApp(context, "com.example.notificationlaunch");
    }
}
