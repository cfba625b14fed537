// Stand-in for the HMS Agent kit's logger.
package com.huawei.android.hms.agent.common;

import android.util.Log;

public final class HMSAgentLog {
    public static void d(String msg) {
        Log.d("HMSAgent", msg);
    }
}
