/*
 * Switches the status bar's text and icons between dark and light, with a separate strategy per
 * device ROM. One interface has three setMode overloads (activity, fragment, window) and four
 * implementations. Three of them hand the target's window to RomStatusBarUtil helpers, and the
 * second of those then also runs the default helper on the same target. The reflective variant
 * instead uses its nested utility class: a static initializer looks up a method, a field and a
 * flag value once, and later calls fall back to a window-based route when the method lookup
 * failed.
 */
package com.iflytek.pl.lib.service.view.bar.status;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import core.base.display.util.statusbar.RomStatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Passing dark=true asks for dark status-bar text and icons, false for light ones;
 * StatusBarCompat.getOsStatusBar picks which implementation handles the call.
 */
public interface OsStatusBar {
    void setMode(@NonNull Activity activity, boolean dark);

    void setMode(@NonNull Fragment fragment, boolean dark);

    void setMode(@NonNull Window window, boolean dark);

    class OsStatusBarDefault implements OsStatusBar {

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            RomStatusBarUtil.setDefaultMode(activity.getWindow(), dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            // getActivity returns null for a fragment that is not attached, so the call is skipped
            // rather than throwing.
            if (fragment.getActivity() != null) {
                RomStatusBarUtil.setDefaultMode(fragment.getActivity().getWindow(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            RomStatusBarUtil.setDefaultMode(window, dark);
        }
    }

    class OsStatusBarMiui implements OsStatusBar {
        /**
         * Public and non-final, so it can be swapped; every overload below runs this default
         * helper after the ROM-specific one.
         */
        public OsStatusBarDefault defaultStatusBar = new OsStatusBarDefault();

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            RomStatusBarUtil.setMiuiMode(activity.getWindow(), dark);
            // Order matters here: the ROM-specific mode is applied first, then the default mode is
            // applied to the same window.
            defaultStatusBar.setMode(activity, dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                RomStatusBarUtil.setMiuiMode(fragment.getActivity().getWindow(), dark);
            }

            // Runs even when the fragment has no activity; the default implementation's own null
            // check then makes it a no-op.
            defaultStatusBar.setMode(fragment, dark);
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            RomStatusBarUtil.setMiuiMode(window, dark);
            defaultStatusBar.setMode(window, dark);
        }
    }

    class OsStatusBarFlyme implements OsStatusBar {

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            FlymeStatusBarUtil.setDarkIconForActivity(activity, dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                FlymeStatusBarUtil.setDarkIconForActivity(fragment.getActivity(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            FlymeStatusBarUtil.setDarkIconForWindow(window, dark);
        }

        /**
         * Caches reflection results in static fields when the class loads; a failed lookup leaves
         * the field null or 0, and the methods below branch on that.
         */
        public static class FlymeStatusBarUtil {
            /**
             * Stays null when Activity has no setStatusBarDarkIcon(boolean);
             * setDarkIconForActivity then uses setDarkIconForWindow instead.
             */
            public static Method setDarkIconMethod = null;
            public static Field statusBarColorField = null;
            /**
             * Stays 0 if the View constant can't be read; OR-ing 0 in or masking it out leaves the
             * visibility unchanged, so only the colour reset in the API 23+ branch still acts.
             */
            public static int systemUiLightStatusBarFlag = 0;

            static {
                try {
                    Activity.class.getMethod("setStatusBarDarkIcon", int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                try {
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
                    Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
                    // The null argument works because the field is static.
                    systemUiLightStatusBarFlag = field.getInt(null);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            public static void setDarkIconForWindow(final Window window, final boolean dark) {
                // Below API 23 the flag constant and the current flags word are both read from the
                // window's LayoutParams through declared fields.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    try {
                        Class c = lp.getClass();
                        Field field = c.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                        field.setAccessible(true);
                        int MEIZU_FLAG_DARK_STATUS_BAR_ICON = field.getInt(lp);

                        field = c.getDeclaredField("meizuFlags");
                        field.setAccessible(true);
                        int VALUE = field.getInt(lp);

                        // The flag bit is set or cleared without touching the other bits; for
                        // example, with flag 0x200 and flags 0x001, dark gives 0x201 and light
                        // gives 0x001.
                        if (dark) {
                            VALUE |= MEIZU_FLAG_DARK_STATUS_BAR_ICON;
                        } else {
                            VALUE &= ~MEIZU_FLAG_DARK_STATUS_BAR_ICON;
                        }

                        // The value is written back into the same LayoutParams object only when
                        // the bit actually changed.
                        if (VALUE != field.getInt(lp)) {
                            field.setInt(lp, VALUE);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    // API 23 and up use the platform light-status-bar visibility flag on the decor
                    // view.
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        int visibility = decorView.getSystemUiVisibility();

                        if (dark) {
                            visibility |= systemUiLightStatusBarFlag;
                        } else {
                            visibility &= ~systemUiLightStatusBarFlag;
                        }

                        // setSystemUiVisibility is called only when the flags differ, so repeated
                        // calls with the same mode do nothing here.
                        if (visibility != decorView.getSystemUiVisibility()) {
                            decorView.setSystemUiVisibility(visibility);
                        }

                        WindowManager.LayoutParams lp = window.getAttributes();

                        if (statusBarColorField != null) {
                            try {
                                // The statusBarColor field is zeroed, and the attributes are
                                // reapplied, only when it is currently non-zero.
                                if (statusBarColorField.getInt(lp) != 0) {
                                    statusBarColorField.set(lp, 0);
                                    window.setAttributes(lp);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            public static void setDarkIconForActivity(final Activity activity, final boolean dark) {
                // Prefers the reflected Activity method; IllegalAccessException and
                // InvocationTargetException are printed and swallowed.
                if (setDarkIconMethod != null) {
                    try {
                        setDarkIconMethod.invoke(activity, dark);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Falls back to the window route when the method lookup failed in the static
                    // initializer.
                    setDarkIconForWindow(activity.getWindow(), dark);
                }
            }
        }
    }

    class OsStatusBarOppo implements OsStatusBar {

        @Override
        public void setMode(@NonNull Activity activity, boolean dark) {
            RomStatusBarUtil.setOppoMode(activity.getWindow(), dark);
        }

        @Override
        public void setMode(@NonNull Fragment fragment, boolean dark) {
            if (fragment.getActivity() != null) {
                // Delegates to the activity overload, so fragments end up in the same window call.
                setMode(fragment.getActivity(), dark);
            }
        }

        @Override
        public void setMode(@NonNull Window window, boolean dark) {
            RomStatusBarUtil.setOppoMode(window, dark);
        }
    }
}
