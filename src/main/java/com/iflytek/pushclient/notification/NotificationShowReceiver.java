/*
 * Turns one broadcast message into a shown notification and an app callback. The JSON extra is
 * parsed and the notification id is derived from msgId. Click and delete PendingIntents target the
 * service named by the pkgName and className extras, and the style comes from
 * NotificationBuilderManager. Afterwards PushReceiverMsgHandleManager receives an XPUSH
 * ReceiverMsg with the title and content.
 */
package com.iflytek.pushclient.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.XpushLog;

/**
 * Shows the notification messages that MessageManager broadcasts (action.notification.SHOW): built
 * by the builder the message names, its click and its removal go to the push service
 * (action.notification.CLICK / DELETE with the message, appId and msgId); the app's receiver then
 * hears of it (ACTION_RECEIVE_NOTIFICATION).
 */
public class NotificationShowReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("message");
        PushMessage msg = PushMessage.parser(json);
        // A message that does not parse is logged and dropped; nothing is shown or reported.
        if (msg == null) {
            XpushLog.d("NotificationShow", "onReceive | message is null");
            return;
        }
        String pkgName = intent.getStringExtra("pkgName");
        String className = intent.getStringExtra("className");
        // Example: msgId 42 gives "42".hashCode() = 1662. The same msgId therefore replaces its
        // own notification, and the value also serves as the PendingIntent request code.
        int id = String.valueOf(msg.getMsgId()).hashCode();
        PendingIntent click = serviceIntent(context, "com.iflytek.pushclient.action.notification.CLICK", pkgName, className, json, msg, id);
        // Both intents share the request code but differ in action, so Android keeps them as
        // separate PendingIntents.
        PendingIntent delete = serviceIntent(context, "com.iflytek.pushclient.action.notification.DELETE", pkgName, className, json, msg, id);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, NotificationBuilderManager.getNotificationBuilder(context, msg.getNotificationBuilderId())
                .build(context, msg, intent.getBooleanExtra("isSlientMsg", false), click, delete));
        ReceiverMsg shown = new ReceiverMsg();
        shown.setPushTarget(PushCategory.XPUSH);
        shown.setTitle(msg.getTitle());
        shown.setContent(msg.getContent());
        PushReceiverMsgHandleManager.getInstance().onNotificationReceived(context, shown);
    }

    private static PendingIntent serviceIntent(Context context, String action, String pkgName, String className,
                                               String json, PushMessage msg, int id) {
        Intent service = new Intent(action);
        service.setClassName(pkgName, className);
        service.putExtra("message", json);
        service.putExtra("appId", msg.getAppId());
        service.putExtra("msgId", msg.getMsgId());
        // FLAG_UPDATE_CURRENT writes this message's extras into an existing matching PendingIntent
        // instead of keeping the old ones.
        return PendingIntent.getService(context, id, service,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
