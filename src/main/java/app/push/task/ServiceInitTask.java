/*
 * Runnable that, when run, calls ServiceInitializer.init with the shared g_2.a_5 context.
 */
package app.push.task;

import app.push.dispatch.ServiceInitializer;

import com.xiaomi.mipush.sdk.g_2;

public final class ServiceInitTask implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        ServiceInitializer.init(g_2.a_5);
    }
}
