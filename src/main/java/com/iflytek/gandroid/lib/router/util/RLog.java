/*
 * Static logging entry points that share one logEnabled switch, which showLog sets; the w and i
 * overloads test that switch before their bodies run.
 */
package com.iflytek.gandroid.lib.router.util;

public class RLog {

    public static boolean logEnabled;

    public static void w(String msg) {
        if (logEnabled) {

        }
    }

    public static void i(String msg) {
        if (logEnabled) {

        }
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {

        }
    }

    public static void e(String msg) {
    }

    public static void e(String msg, Throwable t) {
    }

    public static void showLog(boolean showLog) {
        logEnabled = showLog;
    }
}
