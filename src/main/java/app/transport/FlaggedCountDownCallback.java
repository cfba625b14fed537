/*
 * Works like the plain count-down callback, except that the response reaches the call's a() only
 * while the shared cancelled flag is false.
 */
package app.transport;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.transport.DatagramTransport;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlaggedCountDownCallback implements DatagramTransport.a_2 {
    public final c_2 apiCall;
    public final AtomicBoolean cancelled;

    public FlaggedCountDownCallback(c_2 apiCall, AtomicBoolean cancelled) {
        this.apiCall = apiCall;
        this.cancelled = cancelled;
    }

    @Override
    public void a(int what, IMessageEntity entity) {
        if (!cancelled.get()) {
            apiCall.a(what, entity);
        }
        // Counted down outside the flag check, so a waiting thread is released whether or not the
        // flag was set.
        apiCall.b.countDown();
    }
}
