/*
 * isEnabled is true only when the FLAG_DEBUGGABLE bit is set in the app's own ApplicationInfo
 * flags, so the checks stay off in other builds.
 */
package app.push.dispatch;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Package self-checks run only in debuggable builds. */
public class PackageChecks {
    public static boolean isEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
