// Stand-in for Huawei Mobile Services' obfuscated PendingResult base: a call waits on latch b for
// its response, turns it into result c with onComplete, and hands c to a result callback.
package com.huawei.hms.support.api;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;

import java.util.concurrent.CountDownLatch;

public abstract class c_2 {
    public final CountDownLatch b = new CountDownLatch(1);
    public Result c;
    private ResultCallback callback;

    public c_2(ApiClient apiClient, String api, IMessageEntity request) {
    }

    public abstract Result onComplete(IMessageEntity entity);

    public boolean a(ApiClient apiClient) {
        return true;
    }

    /** Takes the response: code 0 goes through onComplete, any other code becomes a failed Result. */
    public void a(int what, IMessageEntity entity) {
        if (what == 0) {
            c = onComplete(entity);
        } else {
            c = new Result();
            c.setStatus(new Status(what));
        }
        ResultCallback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onResult(c);
        }
    }

    public void setResultCallback(ResultCallback cb) {
        Result done;
        synchronized (this) {
            callback = cb;
            done = c;
        }
        if (done != null) {
            cb.onResult(done);
        }
    }

    /**
     * Delivers a result to a callback on the main thread. It extends the log class so that the
     * subclasses' calls to the log's static a_2.b, which this nested name shadows, still log.
     */
    public static class a_2 extends com.huawei.hms.support.log.a_2 {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void a(final ResultCallback callback, final Result result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
