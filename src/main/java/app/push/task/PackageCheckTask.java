/*
 * Looks up this app's own PackageInfo and passes the context and that info to three m1 calls in a
 * fixed order: b(context), then a and b with the package info.
 */
package app.push.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.xiaomi.mipush.sdk.m1;

public final class PackageCheckTask implements Runnable {
    public final Context context;

    public PackageCheckTask(Context context) {
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Any Throwable, including a failed lookup, is swallowed, so a failure in one step
        // silently skips the calls after it.
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 4612);
            m1.b(this.context);
            m1.a(this.context, packageInfo);
            m1.b(this.context, packageInfo);
        } catch (Throwable unused) {
        }
    }
}
