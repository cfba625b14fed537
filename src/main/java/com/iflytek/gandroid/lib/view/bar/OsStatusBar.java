/*
 * Strategies that switch a window's status bar content between dark and light, each offered for an
 * Activity, a Fragment or a Window. OsStatusBarDefault passes the window to
 * StatusBarModeUtils.setStatusBarMode. OsStatusBarMiui calls a ROM-specific helper and then the
 * default as well, OsStatusBarOppo uses another helper, and OsStatusBarFlyme works through
 * reflection in FlymeHelper. Fragment variants act only when the fragment has an activity.
 */
package com.iflytek.gandroid.lib.view.bar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import core.app.display.extra.bar.StatusBarModeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface OsStatusBar {

    /**
     * 设置状态栏的模式
     * dark 是否设置系统状态栏为暗黑模式
     */
    void setMode(@NonNull Activity activity, boolean dark);

    void setMode(@NonNull Fragment fragment, boolean dark);

    void setMode(@NonNull Window window, boolean dark);

    /**
     * Applies the mode through StatusBarModeUtils alone.
     */
    class OsStatusBarDefault implements OsStatusBar {

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            StatusBarModeUtils.setStatusBarMode(activity.getWindow(), dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                StatusBarModeUtils.setStatusBarMode(fragment.getActivity().getWindow(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            StatusBarModeUtils.setStatusBarMode(window, dark);
        }
    }

    class OsStatusBarMiui implements OsStatusBar {

        /**
         * Runs after the ROM-specific call in every overload, so both mechanisms are applied.
         */
        public OsStatusBarDefault fallbackBar = new OsStatusBarDefault();

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            StatusBarModeUtils.setMiuiStatusBarMode(activity.getWindow(), dark);
            fallbackBar.setMode(activity, dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                StatusBarModeUtils.setMiuiStatusBarMode(fragment.getActivity().getWindow(), dark);
            }
            // Called even without an activity; in that case the fallback's own null check makes it
            // do nothing.
            fallbackBar.setMode(fragment, dark);
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            StatusBarModeUtils.setMiuiStatusBarMode(window, dark);
            fallbackBar.setMode(window, dark);
        }
    }

    class OsStatusBarFlyme implements OsStatusBar {
        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            FlymeHelper.setDarkIconActivity(activity, dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                FlymeHelper.setDarkIconActivity(fragment.getActivity(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            FlymeHelper.setDarkIconWindow(window, dark);
        }

        /**
         * Looks up its reflective handles once, in the static initializer; any handle that cannot
         * be found stays null or 0, and the methods below fall back or skip steps accordingly.
         */
        public static final class FlymeHelper {
            public static Method setDarkIconMethod;
            public static Field statusBarColorField;
            public static int lightStatusBarFlag;

            static {
                try {
                    Activity.class.getMethod("setStatusBarDarkIcon", int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                try {
                    // When this method is found, setDarkIconActivity uses it instead of window
                    // flags.
                    setDarkIconMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                try {
                    statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                try {
                    Field lightStatusBarFlagField = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
                    // Reads the platform constant's value; if the lookup fails it stays 0, which
                    // turns the bit changes below into no-ops.
                    lightStatusBarFlag = lightStatusBarFlagField.getInt(null);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Invoke failures are printed and are not retried through the window path, which is
             * used only when the method was not found.
             */
            public static void setDarkIconActivity(Activity activity, boolean dark) {
                if (setDarkIconMethod != null) {
                    try {
                        setDarkIconMethod.invoke(activity, dark);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    setDarkIconWindow(activity.getWindow(), dark);
                }
            }

            public static void setDarkIconWindow(Window window, boolean dark) {
                // From API 23 the platform flag is used: dark sets the light-status-bar bit so the
                // icons turn dark, and light clears it.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 6.0 使用原生方式改变状态栏字体颜色
                    View decorView = window.getDecorView();
                    int vis = decorView.getSystemUiVisibility();
                    if (dark) {
                        vis |= lightStatusBarFlag;
                    } else {
                        vis &= ~lightStatusBarFlag;
                    }
                    // Writes only when the bits actually changed.
                    if (vis != decorView.getSystemUiVisibility()) {
                        decorView.setSystemUiVisibility(vis);
                    }

                    // 强制把状态栏背景色置为透明
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Skipped when the field was not found; otherwise a non-zero color is reset to
                    // 0 and the attributes are written back.
                    if (statusBarColorField != null) {
                        try {
                            if (statusBarColorField.getInt(lp) != 0) {
                                statusBarColorField.set(lp, 0);
                                window.setAttributes(lp);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // 6.0 以下使用非原生方式改变状态栏字体颜色
                WindowManager.LayoutParams winParams = window.getAttributes();
                try {
                    // 先通过反射拿到 MEIZU_FLAG_DARK_STATUS_BAR_ICON 在 LayoutParams 中对应的值
                    final Field darkFlag = winParams.getClass().getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    darkFlag.setAccessible(true);
                    int bit = darkFlag.getInt(winParams);
                    // 再根据传进来的值设置或清除 meizuFlags 中对应的 flag 位
                    final Field meizuFlags = winParams.getClass().getDeclaredField("meizuFlags");
                    meizuFlags.setAccessible(true);
                    int value = meizuFlags.getInt(winParams);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    // Written back only when the computed flags differ from the current ones.
                    if (value != meizuFlags.getInt(winParams)) {
                        meizuFlags.setInt(winParams, value);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * The Fragment variant delegates to the Activity overload once an activity is attached.
     */
    class OsStatusBarOppo implements OsStatusBar {

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            StatusBarModeUtils.setOppoStatusBarMode(activity.getWindow(), dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                setMode(fragment.getActivity(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            StatusBarModeUtils.setOppoStatusBarMode(window, dark);
        }
    }
}
