// Stand-in for Huawei Mobile Services' game-kit display helper.
package com.huawei.hms.support.api.game.util;

import android.content.Context;

public final class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
