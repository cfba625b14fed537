// Stand-in for the vivo push SDK client (the vivo SDK can't be had). It answers as a device
// without the vivo push service: not supported, and turning push off fails.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** State code reported when the vivo push service is missing. */
    public static final int STATE_NO_SERVICE = 101;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /**
     * Always false, whatever the device supports.
     */
    public boolean isSupport() {
        return false;
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NO_SERVICE);
        }
    }
}
