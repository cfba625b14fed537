/*
 * A shared instance that writes a debug log line when the small buoy window is added to or removed
 * from the screen; nothing else happens on these calls.
 */
package app.buoy.floatwindow;

import android.content.Context;

import app.buoy.log.AppLogger;

/**
 * Logs the small buoy window coming on and off the screen.
 */
public class BuoyWindowObserver {
    private static final BuoyWindowObserver INSTANCE = new BuoyWindowObserver();

    public static BuoyWindowObserver getInstance() {
        return INSTANCE;
    }

    public void onWindowAdded(Context context) {
        AppLogger.debug("BuoyWindowObserver", "buoy window added");
    }

    public void onWindowRemoved(Context context) {
        AppLogger.debug("BuoyWindowObserver", "buoy window removed");
    }
}
