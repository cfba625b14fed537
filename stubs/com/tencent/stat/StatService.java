// Stand-in for Tencent MTA statistics (com.tencent.stat, not on Maven Central). There is no
// statistics service to report to: starting without an app key is refused, and events are only
// written to the log.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Properties;

public final class StatService {
    private static final String TAG = "MtaStandIn";

    /**
     * Unlike MTA, nothing reaches its servers: a non-empty key is only logged.
     */
    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (appKey == null || appKey.isEmpty()) throw new MtaSDkException("MTA appkey is empty: statistics refused");
        Log.i(TAG, "start " + appKey + " " + sdkVersion);
        return true;
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        Log.i(TAG, "event " + event + " " + properties);
    }

    /**
     * Resumed pages are only logged, with debug on, and never reported.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { if (StatConfig.debug) Log.d(TAG, "page " + a.getClass().getName()); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }
}
