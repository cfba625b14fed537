// Stand-in for the Xiaomi MiPush SDK's message handling service (the SDK can't be had): no messages
// arrive, so there is none to handle.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MessageHandleService {
    public static void a(Context context) {
    }
}
