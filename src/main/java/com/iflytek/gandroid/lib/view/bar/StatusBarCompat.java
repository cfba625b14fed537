/*
 * Static helpers for status bar height, transparency, background color and content mode. Each mode
 * call picks an OsStatusBar strategy through getOsStatusBar and delegates the matching Activity,
 * Fragment or Window overload to it. Transparency and color work directly on the Window with
 * API-level checks, and their Activity and Fragment overloads only resolve the window first.
 */
package com.iflytek.gandroid.lib.view.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import core.app.display.extra.bar.StatusBarModeUtils;

public final class StatusBarCompat {

    /**
     * Looks up the framework dimen by name and returns 0 when no resource id is found.
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Checks the ROMs in a fixed order and returns the first match, falling back to
     * OsStatusBarDefault; a new instance is built on each call.
     */
    public static OsStatusBar getOsStatusBar() {
        if (StatusBarModeUtils.isRom("MIUI")) {
            return new OsStatusBar.OsStatusBarMiui();
        }
        if (StatusBarModeUtils.isRom("FLYME")) {
            return new OsStatusBar.OsStatusBarFlyme();
        }
        if (StatusBarModeUtils.isRom("OPPO")) {
            return new OsStatusBar.OsStatusBarOppo();
        }
        return new OsStatusBar.OsStatusBarDefault();
    }

    /**
     * 是否支持设置系统状态栏为透明
     */
    public static boolean supportTransparentStatusBar() {
        // True on the first two ROMs checked at any API level, on the third from API 21, and on
        // any device from API 23.
        return StatusBarModeUtils.isRom("MIUI") ||
                StatusBarModeUtils.isRom("FLYME") ||
                (StatusBarModeUtils.isRom("OPPO") && Build.VERSION.SDK_INT >= 21) ||
                Build.VERSION.SDK_INT >= 23;
    }

    public static void transparent(@NonNull Activity activity) {
        transparent(activity.getWindow());
    }

    public static void transparent(@NonNull Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            transparent(activity.getWindow());
        }
    }

    public static void transparent(@NonNull Window window) {
        // From API 21 content is laid out behind the status bar and the bar is drawn transparent;
        // the translucent flag is cleared because it would otherwise override the bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = window.getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setColor(@NonNull Activity activity, @ColorInt int color) {
        setColor(activity.getWindow(), color);
    }

    public static void setColor(@NonNull Window window, @ColorInt int color) {
        // No effect below API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void setMode(@NonNull Activity activity, boolean dark) {
        getOsStatusBar().setMode(activity, dark);
    }

    public static void setMode(@NonNull Fragment fragment, boolean dark) {
        getOsStatusBar().setMode(fragment, dark);
    }

    public static void setMode(@NonNull Window window, boolean dark) {
        getOsStatusBar().setMode(window, dark);
    }
}
