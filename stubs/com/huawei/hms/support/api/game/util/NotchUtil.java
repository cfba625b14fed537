// Stand-in for Huawei Mobile Services' game-kit notch helper. A notch is "supported" when the app
// declares meta-data android.notch_support; its height is the status bar height.
package com.huawei.hms.support.api.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class NotchUtil {
    private static final NotchUtil INSTANCE = new NotchUtil();

    public static NotchUtil getInstance() {
        return INSTANCE;
    }

    public boolean isNotchSupported(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("android.notch_support", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getNotchHeight(Activity activity) {
        return WindowUtil.getStatusBarHeight(activity);
    }
}
