/*
 * Each method forwards its arguments unchanged and returns the StatusBarModeUtils result, so null
 * windows, pre-Android-6 devices and unknown ROM names behave exactly as there.
 */
package core.base.display.util.statusbar;

import android.view.Window;

import core.app.display.extra.bar.StatusBarModeUtils;

/**
 * The app's names for the ROM status bar helpers; the work is done by StatusBarModeUtils.
 */
public final class RomStatusBarUtil {

    private RomStatusBarUtil() {
    }

    public static boolean isRom(String rom) {
        return StatusBarModeUtils.isRom(rom);
    }

    /**
     * Returns false below Android 6, where only setMiuiMode or setOppoMode can act.
     */
    public static boolean setDefaultMode(Window window, boolean dark) {
        return StatusBarModeUtils.setStatusBarMode(window, dark);
    }

    public static boolean setMiuiMode(Window window, boolean dark) {
        return StatusBarModeUtils.setMiuiStatusBarMode(window, dark);
    }

    public static boolean setOppoMode(Window window, boolean dark) {
        return StatusBarModeUtils.setOppoStatusBarMode(window, dark);
    }
}
