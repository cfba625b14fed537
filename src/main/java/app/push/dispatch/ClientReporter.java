package app.push.dispatch;

import android.content.Context;

/** Client reports go to the registered callback; refresh re-reads whether reporting is on. */
public class ClientReporter {
    public interface Callback {
        void onReport(Context context, ReportItem item);
    }

    private static Callback callback;
    private static boolean enabled;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void refresh(Context context) {
        enabled = PrefUtils.getBoolean(context, "report_enabled", false);
    }

    public static void report(Context context, ReportItem item) {
        if (enabled && callback != null) {
            callback.onReport(context, item);
        }
    }
}
