/*
 * Keeps per-package records in a private preferences file: the wall-clock time of the last
 * reverse-up, a count of small-window shows and the latest big-buoy retCode. Each record method
 * does nothing for a null context or AppInfo, and each write is committed synchronously.
 */
package app.buoy.relaunch;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;

/**
 * Records per app package what brought the buoy back: the last reverse-up, how often the small
 * window was shown and the last big buoy result.
 */
public class AutoRelaunchManager {
    private static final String PREFS = "com.huawei.appmarket.buoy.RELAUNCH";
    private static final AutoRelaunchManager INSTANCE = new AutoRelaunchManager();

    public static AutoRelaunchManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void recordReverseUp(Context context, AppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        // Entries are keyed by package name alone, e.g. com.a.reverseUp, so two appIds of one
        // package share them.
        prefs(context).edit().putLong(appInfo.getPackageName() + ".reverseUp", System.currentTimeMillis()).commit();
    }

    public void recordSmallWindowShown(Context context, AppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        String key = appInfo.getPackageName() + ".shown";
        SharedPreferences p = prefs(context);
        // The count starts from 0, so the first show stores 1 and each later show adds one to the
        // stored value.
        p.edit().putInt(key, p.getInt(key, 0) + 1).commit();
    }

    public void recordBigBuoyResult(Context context, AppInfo appInfo, int retCode) {
        if (context == null || appInfo == null) {
            return;
        }
        // Only the latest retCode is kept; each call overwrites the previous one.
        prefs(context).edit().putInt(appInfo.getPackageName() + ".bigBuoy", retCode).commit();
    }
}
