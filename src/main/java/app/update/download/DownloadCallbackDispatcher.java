/*
 * Each callback method wraps its arguments in a task and posts it to a Handler on the main looper,
 * where the task repeats the call on delegate.
 */
package app.update.download;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.update.a.a.b_2;
import com.huawei.hms.update.a.a.c_2;

import java.io.File;

/**
 * Forwards download callbacks to the wrapped callback on the main thread.
 */
public final class DownloadCallbackDispatcher implements b_2 {
    public final b_2 delegate;

    public DownloadCallbackDispatcher(b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(int status, c_2 response) {
        // The call returns before delegate runs; posts to the same main queue run in posting
        // order.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StatusNotifyTask(this, status, response));
    }

    @Override
    public void a(int status, int received, int total, File file) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ProgressNotifyTask(this, status, received, total, file));
    }
}
