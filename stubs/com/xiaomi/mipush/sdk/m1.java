// Stand-in for the Xiaomi MiPush SDK's obfuscated manifest checks (the SDK can't be had): the app
// must request the network permissions push needs.
package com.xiaomi.mipush.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Arrays;

public class m1 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, PackageInfo info) {
        String[] requested = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        for (String permission : new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
            if (!Arrays.asList(requested).contains(permission)) {
                throw new IllegalStateException("permission missing: " + permission);
            }
        }
    }

    public static void b(Context context, PackageInfo info) {
    }
}
