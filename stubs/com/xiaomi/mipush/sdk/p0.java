// Stand-in for the Xiaomi MiPush SDK's obfuscated geofence sync (the SDK can't be had): no geofences.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class p0 {
    public static void a(Context context) {
    }
}
