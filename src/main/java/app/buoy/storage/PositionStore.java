/*
 * Lazily created singleton that reads the buoy's saved x and y ratios from a private preferences
 * file, returning -1 when a ratio was never stored.
 */
package app.buoy.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The buoy's stored position as fractions of screen width and height; -1 when none is stored.
 */
public class PositionStore {
    private static PositionStore instance;

    private final SharedPreferences prefs;

    private PositionStore(Context context) {
        // The application context is kept, so no activity is held. The first caller's context
        // decides the instance, and later contexts are ignored.
        prefs = context.getApplicationContext()
                .getSharedPreferences("com.huawei.appmarket.buoy.POSITION", Context.MODE_PRIVATE);
    }

    public static synchronized PositionStore getInstance(Context context) {
        if (instance == null) {
            instance = new PositionStore(context);
        }
        return instance;
    }

    public float getXRatio() {
        return prefs.getFloat("xRatio", -1F);
    }

    public float getYRatio() {
        return prefs.getFloat("yRatio", -1F);
    }
}
