package app.buoy.floatwindow;

import android.content.Context;

import app.buoy.log.AppLogger;

/**
 * Keeps whether the small buoy window is on screen.
 */
public class BuoyWindowObserver {
    private static final BuoyWindowObserver INSTANCE = new BuoyWindowObserver();

    private boolean windowShown;

    public static BuoyWindowObserver getInstance() {
        return INSTANCE;
    }

    public boolean isWindowShown() {
        return windowShown;
    }

    public void onWindowAdded(Context context) {
        windowShown = true;
        AppLogger.debug("BuoyWindowObserver", "buoy window added");
    }

    public void onWindowRemoved(Context context) {
        windowShown = false;
        AppLogger.debug("BuoyWindowObserver", "buoy window removed");
    }
}
