/*
 * Implements ClientReporter.Callback by passing each report and its context straight to k_2.a,
 * without filtering or changes.
 */
package app.push.task;

import app.push.dispatch.ClientReporter;
import app.push.dispatch.ReportItem;

import android.content.Context;

import com.xiaomi.mipush.sdk.k_2;

public final class ReportForwarder implements ClientReporter.Callback {
    @Override // app.push.dispatch.ClientReporter.Callback
    public void onReport(Context context, ReportItem message) {
        k_2.a(context, message);
    }
}
