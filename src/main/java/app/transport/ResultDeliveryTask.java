/*
 * Runnable that calls the request's a() with the request's own b and hands the returned value to
 * the callback's onResult on the running thread.
 */
package app.transport;

import com.huawei.hms.support.api.a_2;
import com.huawei.hms.support.api.client.ResultCallback;

/**
 * Delivers the request's result to the callback
 *
 */
public class ResultDeliveryTask implements Runnable {
    public final a_2 apiRequest;

    public final ResultCallback callback;

    public ResultDeliveryTask(a_2 apiRequest, ResultCallback callback) {
        this.apiRequest = apiRequest;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(apiRequest.a(apiRequest.b));
    }
}
