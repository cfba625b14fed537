/*
 * Measures the screen and the navigation bar in pixels from the activity's default display and the
 * platform's dimension resources.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen and navigation bar sizes, in px.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics count the whole display, system bars included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Height of the navigation bar, or 0 when the window has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Real metrics count the system bars and plain metrics leave them out, so equal sizes mean
        // no bar. For example, real 1080x2340 against usable 1080x2214 differs, so the size is
        // looked up. 1080x2340 for both returns 0.
        if (real.heightPixels == usable.heightPixels && real.widthPixels == usable.widthPixels) {
            return 0;
        }
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The platform keeps separate heights for portrait and landscape. The current orientation
        // picks one, and any orientation other than portrait uses the landscape one.
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and that gives a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The bar sits at the bottom on phones held upright and on screens at least 600dp wide.
     */
    public static boolean isNavigationBarAtBottom(Context context) {
        Resources res = context.getResources();
        // For example, a 411dp-wide phone in landscape gives false, while an 800dp tablet in
        // landscape gives true.
        return res.getConfiguration().smallestScreenWidthDp >= 600
                || res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
