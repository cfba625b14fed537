/*
 * isFullscreen is true only when the window's FLAG_FULLSCREEN bit is set, and ignores every other
 * flag.
 */
package buoy.sdk.core.internal.impl.support.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {
    public static boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
