// Stand-in for Tencent MTA statistics (com.tencent.stat, not on Maven Central): its settings.
package com.tencent.stat;

public final class StatConfig {
    static boolean debug;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }
}
