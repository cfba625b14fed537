/*
 * Looks up string resources by name in the app's own package. init must be called first; until
 * then, or when no string has that name, getString returns an empty string.
 */
package app.buoy.util;

import android.content.Context;

/**
 * Buoy strings looked up by name in the host app's resources.
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getString(String name) {
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
