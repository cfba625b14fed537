/*
 * Keeps one activity, weakly held, as the owner of the buoy window and fills in window layout
 * params from it. attach stores the activity and then shows the small window, so applyParams,
 * called while that window is built, already sees the new activity. isSupported limits this path
 * to Android O and later with a non-null context. getAttached hands the activity out only while it
 * isn't finishing.
 */
package app.buoy.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import app.buoy.floatwindow.FloatWindowManager;
import app.buoy.log.AppLogger;

/**
 * From Android O on an overlay window needs a permission, so the buoy is added as a window of an
 * activity instead: the helper keeps that activity and puts the buoy window on it.
 */
public class ActivityHelper {
    private static final ActivityHelper INSTANCE = new ActivityHelper();

    /**
     * Starts empty, so get() returns null until attach runs; the weak hold lets a destroyed
     * activity be collected.
     */
    private WeakReference<Activity> attached = new WeakReference<Activity>(null);

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isAppEnabled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void applyParams(WindowManager.LayoutParams params) {
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        Activity activity = attached.get();
        if (activity != null && activity.getWindow() != null) {
            // The decor view's token stays null until that view is attached to its window, so the
            // token is only useful once the activity is showing.
            params.token = activity.getWindow().getDecorView().getWindowToken();
        }
    }

    public Activity getAttached(Context context) {
        Activity activity = attached.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void attach(Activity activity) {
        AppLogger.info("ActivityHelper", "attach " + activity);
        attached = new WeakReference<Activity>(activity);
        FloatWindowManager.getInstance().showSmallWindow();
    }
}
