package com.iflytek.pushclient.notification;

/** A notification style handed to PushManager.setNotificationBuilder(Context, NotificationBuilder). */
public class NotificationBuilder {
}
