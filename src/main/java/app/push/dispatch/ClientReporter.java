/*
 * Declares the report callback, which takes a context and a ReportItem, and a static refresh entry
 * that takes a context.
 */
package app.push.dispatch;

import android.content.Context;

/** Client reports: the callback type that a forwarder implements, and the refresh that the connection settings task runs. */
public class ClientReporter {
    public interface Callback {
        void onReport(Context context, ReportItem item);
    }

    public static void refresh(Context context) {
    }
}
