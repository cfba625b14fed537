/*
 * Adds the device model and OS release to a caller's extras map, but only while the
 * "collect_device_info" flag in the push preferences is true.
 */
package app.push.dispatch;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/** Adds device facts to a client-info message, when enabled in the push preferences. */
public class DeviceInfoCollector {
    private final Context context;

    private DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public static DeviceInfoCollector getInstance(Context context) {
        return new DeviceInfoCollector(context);
    }

    public boolean isEnabled() {
        return PrefUtils.getBoolean(context, "collect_device_info", false);
    }

    public void collect(Map<String, String> extra) {
        // The flag defaults to false, so nothing is added until it is set. Existing "model" and
        // "os" keys are overwritten, and the map must be mutable.
        if (isEnabled()) {
            extra.put("model", Build.MODEL);
            extra.put("os", Build.VERSION.RELEASE);
        }
    }
}
