/*
 * Forwards a response to the call's a() and then gives the supplied ResultCallback and the call's
 * c to responder.a(). Unlike the count-down callbacks, it counts down no latch.
 */
package app.transport;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.transport.DatagramTransport;

/**
 * Passes the response to the call and hands its result to the responder
 *
 */
public class ResolveCallback implements DatagramTransport.a_2 {
    public final c_2 apiCall;
    public final c_2.a_2 responder;
    public final ResultCallback callback;

    public ResolveCallback(c_2 apiCall, c_2.a_2 responder, ResultCallback callback) {
        this.apiCall = apiCall;
        this.responder = responder;
        this.callback = callback;
    }

    @Override
    public void a(int what, IMessageEntity entity) {
        apiCall.a(what, entity);
        // Runs after apiCall.a(), so c is read only once the response has been passed to the call.
        responder.a(callback, apiCall.c);
    }
}
