package com.iflytek.pushclient.notification;

import java.io.Serializable;

/**
 * A notification style an app registers under an id (0 is the default); it travels in a
 * broadcast, so it is Serializable.
 */
public class PushNotificationBuilder implements Serializable {
    private static final long serialVersionUID = 1L;
}
