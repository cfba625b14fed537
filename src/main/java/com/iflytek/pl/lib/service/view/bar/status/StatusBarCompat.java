/*
 * Static entry points for styling the status bar: making it transparent, setting its background
 * colour, switching dark text and icons, checking support and reading its height. The activity and
 * fragment overloads resolve to the window overload, and a fragment with no activity is ignored.
 * setMode chooses a ROM-specific OsStatusBar through getOsStatusBar on every call, which builds a
 * new instance each time.
 */
package com.iflytek.pl.lib.service.view.bar.status;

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

import core.base.display.util.statusbar.RomStatusBarUtil;

/**
 * <p>
 * 1.设置透明状态栏前调用  <pre> transparent()  </pre>
 * 2.设置状态栏反色      <pre> setMode() </pre>
 */
public final class StatusBarCompat {
    /**
     * 透明状态栏
     *
     * @param activity 需要设置的 activity
     */
    public static void transparent(@NonNull Activity activity) {
        transparent(activity.getWindow());
    }

    /**
     * 透明状态栏
     *
     * @param fragment 需要设置的 fragment
     */
    public static void transparent(@NonNull Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            transparent(activity.getWindow());
        }
    }

    /**
     * 透明状态栏
     *
     * @param window 需要设置的 window
     */
    public static void transparent(@NonNull Window window) {
        // API 21+ clears the translucent flag, lays content out behind the bar with stable insets
        // and draws a transparent bar; API 19–20 can only add the translucent flag; older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The current flags are kept and the layout flags are OR-ed into them, so earlier
            // visibility settings survive.
            int oldSystemUiFlags = decorView.getSystemUiVisibility();
            oldSystemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            oldSystemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int newSystemUiFlags = oldSystemUiFlags;
            decorView.setSystemUiVisibility(newSystemUiFlags);

            // The window paints its own bar background only with this flag, which
            // setStatusBarColor relies on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 更改状态栏底色
     *
     * @param activity 需要设置的 activity
     * @param color    状态栏颜色值
     */
    public static void setColor(@NonNull Activity activity, @ColorInt int color) {
        setColor(activity.getWindow(), color);
    }

    /**
     * 更改状态栏底色
     *
     * @param window 需要设置的 window
     * @param color  状态栏颜色值
     */
    public static void setColor(@NonNull Window window, @ColorInt int color) {
        // Below API 21 the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param activity 需要设置的 activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setMode(@NonNull Activity activity, boolean dark) {
        getOsStatusBar().setMode(activity, dark);
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param fragment 需要设置的 fragment
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setMode(@NonNull Fragment fragment, boolean dark) {
        getOsStatusBar().setMode(fragment, dark);
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param window 需要设置的 window
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     */
    public static void setMode(@NonNull Window window, boolean dark) {
        getOsStatusBar().setMode(window, dark);
    }

    /**
     * Checks run in order and the first match wins, with the default strategy as the fallback;
     * each call returns a fresh instance, so no state is shared between calls.
     */
    public static OsStatusBar getOsStatusBar() {
        if (RomStatusBarUtil.isRom("MIUI")) {
            return new OsStatusBar.OsStatusBarMiui();
        } else if (RomStatusBarUtil.isRom("FLYME")) {
            return new OsStatusBar.OsStatusBarFlyme();
        } else if (RomStatusBarUtil.isRom("OPPO")) {
            return new OsStatusBar.OsStatusBarOppo();
        } else {
            return new OsStatusBar.OsStatusBarDefault();
        }
    }

    /**
     * 判断是否支持状态栏透明
     *
     * @return true表示支持，false表示不支持
     */
    public static boolean supportTransparentStatusBar() {
        // && binds tighter than ||, so only the third ROM check is tied to API 21; the first two
        // match at any API level, and any device on API 23+ returns true, whereas an unmatched ROM
        // on API 22 returns false.
        return RomStatusBarUtil.isRom("MIUI")
                || RomStatusBarUtil.isRom("FLYME")
                || RomStatusBarUtil.isRom("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获取设备的状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int defaultHeight = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimen resource; getIdentifier returns 0 when it isn't found, which
        // leaves the height at 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            defaultHeight = resources.getDimensionPixelSize(resId);
        }
        return defaultHeight;
    }
}
