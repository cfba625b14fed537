/*
 * Package queries. A static check tells whether a package's process runs in the foreground. An
 * instance method, bound to the context it was built with, reads a package's installed version
 * code.
 */
package app.buoy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {
    private final Context context;

    public PackageUtil(Context context) {
        this.context = context;
    }

    /**
     * True unless a process of that package runs in the foreground.
     */
    public static boolean isInBackground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, so processes named
            // package:something are never matched.
            if (process.processName.equals(packageName)) {
                // The first match decides, and any importance other than foreground, visible
                // included, counts as background here.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * The installed version code, or -1 when the package is not installed.
     */
    public int getVersionCode(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
