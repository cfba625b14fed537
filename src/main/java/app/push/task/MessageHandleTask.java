/*
 * Wraps a context so MessageHandleService.a can be run later on whatever thread or executor takes
 * this Runnable.
 */
package app.push.task;

import android.content.Context;

import com.xiaomi.mipush.sdk.MessageHandleService;

public final class MessageHandleTask implements Runnable {
    public final Context context;

    public MessageHandleTask(Context context) {
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        MessageHandleService.a(this.context);
    }
}
