/*
 * Reads the device maker from Build.BRAND and asks the vivo and OPPO push SDKs whether push is
 * supported, turning any error into false.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.os.Build;

import com.vivo.push.PushClient;

public class SystemUtil {
    /** The device brand, e.g. "HUAWEI", "Xiaomi", "OPPO". */
    public static String getSystem() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static boolean isHUAWEI() {
        String brand = getSystem();
        // Honor devices count as Huawei, and case is ignored.
        return "HUAWEI".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand);
    }

    public static boolean SupportVivo(Context context) {
        try {
            return PushClient.getInstance(context).isSupport();
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean SupportOppo(Context context) {
        try {
            return com.heytap.mcssdk.a_2.d(context);
        } catch (Throwable t) {
            return false;
        }
    }
}
