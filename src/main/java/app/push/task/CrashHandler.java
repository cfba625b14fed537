/*
 * Records a crash in the push preferences and then passes it on to the earlier handler.
 */
package app.push.task;

import android.content.Context;

import app.push.log.PushLog;

/**
 * Uncaught-exception handler installed by RegisterTask: notes the crash time and stack head in
 * the "mipush_extra" preferences, then hands the crash to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        // The handler is taken when the object is built, so construct this before installing it as
        // the default. Otherwise previous would be this handler, and it would call itself without
        // end.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PushLog.error(ex);
        try {
            // commit writes to disk at once, which matters here because the process may end right
            // after. A write left to apply might be lost.
            context.getSharedPreferences("mipush_extra", 0).edit()
                    .putLong("last_crash_time", System.currentTimeMillis())
                    .putString("last_crash", String.valueOf(ex))
                    .commit();
        } catch (Throwable ignore) {
            // ignore
        }
        // When there was no earlier handler, the crash ends here after being logged and saved.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
