/*
 * Runnable that starts a service with the stored context and intent. Any Exception from
 * startService is logged by its message only and then dropped, so the caller never sees the
 * failure.
 */
package app.push.task;

import app.push.log.PushLog;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter implements Runnable {
    public final Context context;
    public final Intent intent;

    public ServiceStarter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.context.startService(this.intent);
        } catch (Exception e) {
            PushLog.info(e.getMessage());
        }
    }
}
