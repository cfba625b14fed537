// Stand-in for Huawei Mobile Services' game-kit window helper.
package com.huawei.hms.support.api.game.util;

import android.app.Activity;
import android.content.Context;

public final class WindowUtil {
    /** Nothing to prepare outside EMUI. */
    public static void prepareWindow(Activity activity) {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
