/*
 * API-level checks: restriction applies from level 29 on and raw ids only below level 26, so both
 * are never true together.
 */
package app.push.dispatch;

import android.os.Build;

/** Whether device ids may be collected: Android 10 and later restrict them. */
public class BuildInfo {
    public static boolean isIdCollectionRestricted() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean allowsRawIds() {
        return Build.VERSION.SDK_INT < 26;
    }
}
