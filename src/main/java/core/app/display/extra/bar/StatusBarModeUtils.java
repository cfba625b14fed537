/*
 * Switches status bar icons between dark and light, either through
 * View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on Android 6+ or through vendor flags on older MIUI and
 * ColorOS builds. It tells ROMs apart by system properties or the build display string. The MIUI
 * and ColorOS setters combine with or fall back to setStatusBarMode, and every setter returns
 * whether some mode was applied, so a caller can try them in turn. No state is kept; each call
 * reads and rewrites the window's current flags.
 */
package core.app.display.extra.bar;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark or light status bar icons, by the system's own flag (Android 6+) or the MIUI and ColorOS
 * ways of older ROMs, and a check of which ROM this is.
 */
public final class StatusBarModeUtils {

    /** ColorOS's flag for dark status bar icons before Android 6. */
    private static final int OPPO_STATUS_BAR_TINT = 0x00000010;

    private StatusBarModeUtils() {
    }

    /**
     * rom: "MIUI", "FLYME" or "OPPO", in any case.
     */
    public static boolean isRom(String rom) {
        // rom must not be null; an unknown name gives false.
        switch (rom.toUpperCase()) {
            case "MIUI":
                // SystemProperties.get returns "" for an absent key and property returns null when
                // reflection fails; both count as not this ROM.
                return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
            case "FLYME":
                // Flyme is recognised from Build.DISPLAY rather than a property.
                return Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("FLYME");
            case "OPPO":
                return !TextUtils.isEmpty(property("ro.build.version.opporom"));
            default:
                return false;
        }
    }

    private static String property(String key) {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection, and its
            // static get is invoked with a null receiver.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Android 6+: dark icons when dark is true. Returns whether the mode could be set. */
    public static boolean setStatusBarMode(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; any other visibility flags already set are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /** MIUI's extra window flag, and the system flag too since MIUI 9 reads that instead. */
    public static boolean setMiuiStatusBarMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        boolean done = false;
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkFlag = field.getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask, so only the dark-mode bit is set or cleared and other
            // extra flags stay.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            done = true;
        } catch (Exception ignored) {
        }
        // The system call sits before || so it runs even when the MIUI flag was set; the result is
        // true if either way worked.
        return setStatusBarMode(window, dark) || done;
    }

    /** ColorOS: the system flag on Android 6+, its own flag before. */
    public static boolean setOppoStatusBarMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return setStatusBarMode(window, dark);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The vendor bit is toggled in the same visibility word as the system flags, and true is
        // returned whenever a window is given.
        decor.setSystemUiVisibility(dark ? flags | OPPO_STATUS_BAR_TINT : flags & ~OPPO_STATUS_BAR_TINT);
        return true;
    }
}
