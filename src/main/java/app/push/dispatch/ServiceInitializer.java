/*
 * init only calls ClientReporter.refresh with the given context.
 */
package app.push.dispatch;

import android.content.Context;

/** Prepares the push client once the app starts: the report settings are loaded. */
public class ServiceInitializer {
    public static void init(Context context) {
        ClientReporter.refresh(context);
    }
}
