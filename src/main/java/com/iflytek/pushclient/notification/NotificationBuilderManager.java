/*
 * Stores builders in one process-wide concurrent map keyed by package name and id, so registration
 * and lookup may run on any thread. A lookup tries the id, then id 0, then falls back to a fresh
 * base builder.
 */
package com.iflytek.pushclient.notification;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps the notification builders registered per package and id; id 0 is the default. */
public class NotificationBuilderManager {
    private static final ConcurrentHashMap<String, PushNotificationBuilder> builders =
            new ConcurrentHashMap<String, PushNotificationBuilder>();

    public static void setDefaultNotificationBuilder(Context context, PushNotificationBuilder builder) {
        setNotificationBuilder(context, 0, builder);
    }

    public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
        if (context == null || builder == null) {
            return;
        }
        // Example: id 3 in package p is stored under "p#3"; a second call with the same id
        // replaces the first builder.
        builders.put(context.getPackageName() + "#" + id, builder);
    }

    /** The builder registered under id, else the default one, else the base style. */
    public static PushNotificationBuilder getNotificationBuilder(Context context, int id) {
        PushNotificationBuilder builder = builders.get(context.getPackageName() + "#" + id);
        if (builder == null) {
            builder = builders.get(context.getPackageName() + "#0");
        }
        // A new base builder is made on every miss; it is not stored.
        return builder != null ? builder : new PushNotificationBuilder();
    }
}
