/*
 * Writes to the platform log under one tag.
 */
package app.push.log;

import android.util.Log;

/** Log of the MiPush-derived tasks; level 0 logs everything, higher levels only warnings and errors. */
public class PushLog {
    private static final String TAG = "PushLog";
    private static int logLevel = 0;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void info(String msg) {
        // Info messages print only while the level is at most 1. A null message is written as
        // "null".
        if (logLevel <= 1) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable t) {
        // Errors are written at every level.
        Log.e(TAG, "", t);
    }
}
