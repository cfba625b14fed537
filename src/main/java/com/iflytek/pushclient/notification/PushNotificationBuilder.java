/*
 * Builds the notification itself from a PushMessage: a channel on Android O and later, plus the
 * small icon, title, content, receive time and the click and delete intents. On O and later the
 * silent flag selects a separate low-importance channel. On older releases it clears the defaults,
 * sound and vibration.
 */
package com.iflytek.pushclient.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.data.PushMessage;

import java.io.Serializable;

/**
 * A notification style an app registers under an id (0 is the default); it travels in a
 * broadcast, so it is Serializable. The base style shows the message's title and content with
 * the app's icon (PushManager.setIconId), and keeps a silent message quiet.
 */
public class PushNotificationBuilder implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String CHANNEL_ID = "xpush";

    public Notification build(Context context, PushMessage msg, boolean silent,
                              PendingIntent click, PendingIntent delete) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = silent ? CHANNEL_ID + "_silent" : CHANNEL_ID;
            // Creating an existing channel again does not change its importance, so the fixed ids
            // xpush and xpush_silent can be created on every build.
            nm.createNotificationChannel(new NotificationChannel(channelId, silent ? "Push (silent)" : "Push",
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Icon order: PushConstants.Icon_ID if non-zero, else the app's icon, else the system chat
        // icon.
        int icon = PushConstants.Icon_ID != 0 ? PushConstants.Icon_ID : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setWhen(msg.getRecvTime())
                .setAutoCancel(true)
                .setContentIntent(click)
                .setDeleteIntent(delete);
        // On Android O and later the channel decides sound and vibration; these calls take effect
        // on older releases.
        if (silent) {
            builder.setDefaults(0).setSound(null).setVibrate(null);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        return builder.build();
    }
}
