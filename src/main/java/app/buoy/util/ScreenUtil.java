/*
 * Caches the display's pixel width and height in static fields, filled by refreshScreenInfo or
 * lazily on the first read while they are still 0. The default buoy point is x 0 and y a quarter
 * of the height, e.g. 480 on a 1920-pixel-high screen.
 */
package app.buoy.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, cached by refreshScreenInfo; the buoy's default place is the left edge, a quarter
 * down the screen.
 */
public class ScreenUtil {
    private static int width;
    private static int height;

    public static void refreshScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (width == 0) {
            refreshScreenInfo(context);
        }
        return width;
    }

    public static int getScreenHeight(Context context) {
        if (height == 0) {
            refreshScreenInfo(context);
        }
        return height;
    }

    public static int getDefaultX(Context context) {
        return 0;
    }

    public static int getDefaultY(Context context) {
        return getScreenHeight(context) / 4;
    }
}
