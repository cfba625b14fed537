/*
 * A static holder for one Context: getContext returns null until init is called, and each init
 * replaces the previous context.
 */
package buoy.sdk.core.internal.impl.support.util;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context ctx) {
        context = ctx;
    }
}
