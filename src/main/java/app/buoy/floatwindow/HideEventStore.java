/*
 * Stores, per appId and package, the small buoy's hide mode together with the process id that
 * saved it, in a private preferences file. getHideMode and hasHideEvent read the mode.
 * saveHideEvent and removeHideEvent write or clear both values together. isRelaunched compares the
 * stored pid with the current one.
 */
package app.buoy.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;

/**
 * Hide records of the small buoy, one per app (appId + package), kept in preferences.
 * Mode 0 means no record; 1 hidden until shown again; 2 hidden until the app is relaunched.
 * The process id saved with a record tells whether the app has been relaunched since.
 */
public class HideEventStore {
    private static final String PREFS = "com.huawei.appmarket.buoy.HIDE_EVENT";
    private static final HideEventStore INSTANCE = new HideEventStore();

    public static HideEventStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String appId, String packageName) {
        // For appId 12 and package com.a the entries are 12|com.a.mode and 12|com.a.pid; a null
        // part becomes the text null.
        return appId + "|" + packageName;
    }

    public int getHideMode(Context context, String appId, String packageName) {
        return prefs(context).getInt(key(appId, packageName) + ".mode", 0);
    }

    public boolean hasHideEvent(Context context, AppInfo appInfo) {
        return getHideMode(context, appInfo.getAppId(), appInfo.getPackageName()) != 0;
    }

    public void saveHideEvent(Context context, AppInfo appInfo, int mode) {
        String key = key(appInfo.getAppId(), appInfo.getPackageName());
        // commit writes synchronously, so a read right after it sees the new mode and pid.
        prefs(context).edit().putInt(key + ".mode", mode).putInt(key + ".pid", Process.myPid()).commit();
    }

    public void removeHideEvent(Context context, AppInfo appInfo) {
        String key = key(appInfo.getAppId(), appInfo.getPackageName());
        prefs(context).edit().remove(key + ".mode").remove(key + ".pid").commit();
    }

    public boolean isRelaunched(Context context, AppInfo appInfo) {
        String key = key(appInfo.getAppId(), appInfo.getPackageName());
        // With no pid stored, the default is the current pid, so an app with no record never
        // counts as relaunched.
        return prefs(context).getInt(key + ".pid", Process.myPid()) != Process.myPid();
    }
}
