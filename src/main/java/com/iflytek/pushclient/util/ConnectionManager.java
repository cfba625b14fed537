/*
 * Holds a Context so callers can ask NetStateUtil whether a network is connected without passing
 * the context each time.
 */
package com.iflytek.pushclient.util;

import android.content.Context;

public class ConnectionManager {
    private final Context context;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        return NetStateUtil.isNetworkConnected(context);
    }
}
