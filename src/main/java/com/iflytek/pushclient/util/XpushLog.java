/*
 * Wraps android.util.Log with an "xpush_" tag prefix and one process-wide debug switch that every
 * d, i and w call reads, while e, e_, d_ and logError ignore it. A tag of "ConfigParser" comes out
 * as "xpush_ConfigParser".
 */
package com.iflytek.pushclient.util;

import android.util.Log;

/**
 * Push client log. d/i/w print only in debug mode; errors always print. The underscore variants
 * report misuse of the public API and always print, naming the calling method.
 */
public class XpushLog {
    private static final String PREFIX = "xpush_";
    /**
     * Off until setDebugLogging(true) is called, and shared by every caller in the process.
     */
    private static boolean debug = false;

    public static void setDebugLogging(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        if (debug) Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debug) Log.i(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void d_(String tag, String msg) {
        Log.d(PREFIX + tag, caller() + " " + msg);
    }

    public static void e_(String tag, String msg) {
        Log.e(PREFIX + tag, caller() + " " + msg);
    }

    public static void logError(String msg, String desc) {
        // Always logged under the tag xpush_error, formatted as "desc: msg".
        Log.e(PREFIX + "error", desc + ": " + msg);
    }

    private static String caller() {
        // Index 0 is caller itself, 1 is d_ or e_, and 2 is the method that called them; a shorter
        // trace gives "".
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2].getMethodName() : "";
    }
}
