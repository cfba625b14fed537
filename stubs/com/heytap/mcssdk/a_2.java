// Stand-in for the OPPO (HeyTap) push SDK's support check (the SDK can't be had). It answers as
// a device without the OPPO push service.
package com.heytap.mcssdk;

import android.content.Context;

public class a_2 {
    /** Whether the device supports OPPO push: never here. */
    public static boolean d(Context context) {
        return false;
    }
}
