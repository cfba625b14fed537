/*
 * Forwards each response to the call's a() and only then counts down the call's b, so a thread
 * waiting on b is not released before a() has run.
 */
package app.transport;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.transport.DatagramTransport;

/**
 * Passes the response to the call and releases its latch
 *
 */
public class CountDownCallback implements DatagramTransport.a_2 {

    public final c_2 apiCall;

    public CountDownCallback(c_2 apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void a(int what, IMessageEntity entity) {
        apiCall.a(what, entity);
        apiCall.b.countDown();
    }
}
