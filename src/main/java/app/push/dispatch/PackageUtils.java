/*
 * Reads the version of an installed package through PackageManager.getPackageInfo. A package that
 * is not installed does not throw here: getVersionName then falls back to "1.0" and getVersionCode
 * to 0.
 */
package app.push.dispatch;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
