/*
 * Thin wrapper over android.util.Log that prefixes each tag, so AppLogger.info("ActivityHelper",
 * m) logs m at info level under the tag BuoySDK_ActivityHelper.
 */
package app.buoy.log;

import android.util.Log;

/**
 * Buoy log, tagged "BuoySDK_" plus the class name.
 */
public class AppLogger {
    private static final String PREFIX = "BuoySDK_";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
