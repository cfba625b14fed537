// Stand-in for the HMS Agent kit's entry point. Without HMS nothing is connected, so destroy() has
// nothing to release.
package com.huawei.android.hms.agent;

public final class HMSAgent {
    public static void destroy() {
    }
}
