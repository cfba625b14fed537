/*
 * Static logging facade with five severity levels, from 0 for verbose up to 4 for error, and a
 * shared level field; each level method takes a tag and a message.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

public class IVLog {

    public static final int ITLOG_VERBOSE = 0; // 详细
    public static final int ITLOG_DEBUG = 1; // 调试
    public static final int ITLOG_INFO = 2; // 正常信息
    public static final int ITLOG_WARNNING = 3; // 警告
    public static final int ITLOG_ERROR = 4; // 错误

    public static int mLogLevel;

    // Logging is disabled: these methods produce no output.
    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }
}
