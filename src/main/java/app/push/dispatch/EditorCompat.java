/*
 * Saves a preferences edit with apply, so the caller does not wait for the disk write.
 */
package app.push.dispatch;

import android.content.SharedPreferences;

public class EditorCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
