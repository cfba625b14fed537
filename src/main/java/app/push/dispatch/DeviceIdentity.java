/*
 * Supplies the device identifiers for push registration. The IMEI getters always return null and
 * the serial is always empty. The device id is read from Settings.Secure on every call, and the
 * virtual id is the "vdevid" entry of the push preferences through PrefUtils. getDeviceInfo hashes
 * the device id, and getBuildInfo joins build fields with slashes, for example "maker/model/13".
 */
package app.push.dispatch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identifiers. IMEIs need a phone permission the app does not hold, so they are null; the
 * device id is the Android id.
 */
public class DeviceIdentity {
    public static String getImei(Context context) {
        return null;
    }

    public static String getImeiExtra(Context context) {
        return null;
    }

    public static String getPrimaryImei(Context context) {
        return null;
    }

    public static String getSecondaryImei(Context context) {
        return null;
    }

    public static String getSerialInfo(Context context) {
        return "";
    }

    /** No multi-user space id outside MIUI. */
    public static int getSpaceId() {
        return -1;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVirtualDeviceId(Context context) {
        return PrefUtils.getString(context, "vdevid", null);
    }

    public static String getDeviceInfo(Context context) {
        // String.valueOf makes a null Android id into the text "null", so the result is never
        // null: it is always a 32-character MD5 hex string from StringHelper.md5.
        return StringHelper.md5(String.valueOf(getDeviceId(context)));
    }

    public static String getBuildInfo() {
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }
}
