/*
 * Every read and write goes through the same private preferences file, opened again on each call.
 * Writes go through EditorCompat.apply, which updates the in-memory values at once, so a
 * getBoolean right after putBoolean sees the new value even before the disk write finishes.
 */
package app.push.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

/** The push preferences "mipush_extra". */
public class PrefUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        EditorCompat.apply(prefs(context).edit().putBoolean(key, value));
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }
}
