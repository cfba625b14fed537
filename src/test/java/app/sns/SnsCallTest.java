/*
 * Robolectric tests that hand response entities straight to the callback classes, with no
 * connection, and check the typed result each call builds. The callbacks are driven through their
 * a(int, entity) method with 0 as the first argument, and the calls' b and c fields are read
 * directly. The tests cover the add-friend, UI intent, unread count and connect calls, a wrongly
 * typed entity, a flagged callback and delivery through the main looper.
 */
package app.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.api.ResolveResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.huawei.hms.support.api.entity.sns.internal.AddFriendResp;
import com.huawei.hms.support.api.entity.sns.internal.GetUserUnreadMsgResp;
import com.huawei.hms.support.api.entity.sns.internal.SNSIntentResp;
import com.huawei.hms.support.api.sns.AddFriendResult;
import com.huawei.hms.support.api.sns.IntentResult;
import com.huawei.hms.support.api.sns.UserUnreadMsgCountResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.sns.call.AddFriendCall;
import app.sns.call.GetUiIntentCall;
import app.sns.call.GetUserUnreadMsgCountCall;
import app.transport.CountDownCallback;
import app.transport.FlaggedCountDownCallback;
import app.transport.ResolveCallback;
import app.transport.connect.ConnectApiCall;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnsCallTest {
    /**
     * No members are overridden; the client is only handed to constructors and to call.a.
     */
    private final ApiClient client = new ApiClient() {
    };

    @Test
    public void responseBecomesSuccessfulResultAndReleasesWaiter() {
        AddFriendCall call = new AddFriendCall(client, "sns.addFriend", null);
        AddFriendResp resp = new AddFriendResp();
        resp.result = 3;
        // The entity's result 3 must come back from getResult with Status.SUCCESS, and b's count
        // must be 0 afterwards.
        new CountDownCallback(call).a(0, resp);
        assertEquals(0, call.b.getCount());
        AddFriendResult result = (AddFriendResult) call.c;
        assertSame(Status.SUCCESS, result.getStatus());
        assertEquals(3, result.getResult());
    }

    @Test
    public void intentAndUnreadCountCallsCopyTheirValue() {
        GetUiIntentCall uiCall = new GetUiIntentCall(client, "sns.getUiIntent", null);
        SNSIntentResp intentResp = new SNSIntentResp();
        intentResp.intent = new Intent("sns.ui");
        new CountDownCallback(uiCall).a(0, intentResp);
        assertEquals("sns.ui", ((IntentResult) uiCall.c).getIntent().getAction());

        GetUserUnreadMsgCountCall countCall = new GetUserUnreadMsgCountCall(client, "sns.getUserCount", null);
        GetUserUnreadMsgResp countResp = new GetUserUnreadMsgResp();
        countResp.userUnreadMsg = new GetUserUnreadMsgResp.UserUnreadMsg();
        // Only friendMsg is set, and getCount is expected to return it, 7.
        countResp.userUnreadMsg.friendMsg = 7;
        new CountDownCallback(countCall).a(0, countResp);
        assertEquals(7, ((UserUnreadMsgCountResult) countCall.c).getCount());
    }

    @Test(expected = ClassCastException.class)
    public void wrongEntityTypeThrows() {
        // An AddFriendCall given an SNSIntentResp must throw ClassCastException rather than build
        // a result.
        new AddFriendCall(client, "sns.addFriend", null).onComplete(new SNSIntentResp());
    }

    @Test
    public void cancelledCallDropsResponseButStillReleasesWaiter() {
        AddFriendCall call = new AddFriendCall(client, "sns.addFriend", null);
        // With the flag true the response is dropped, leaving c null, yet b's count still reaches
        // 0.
        new FlaggedCountDownCallback(call, new AtomicBoolean(true)).a(0, new AddFriendResp());
        assertNull(call.c);
        assertEquals(0, call.b.getCount());
    }

    @Test
    public void connectResultCarriesResponseAndReachesCallbackOnMainThread() {
        ConnectApiCall call = new ConnectApiCall(client, "core.connect", null);
        final AtomicReference<Object> delivered = new AtomicReference<Object>();
        ConnectResp resp = new ConnectResp();
        new ResolveCallback(call, new c_2.a_2(), new ResultCallback<Object>() {
            @Override
            public void onResult(Object r) {
                delivered.set(r);
            }
        }).a(0, resp);
        // Delivery is posted to the main looper, so nothing has arrived until the looper is idled.
        assertNull(delivered.get());
        shadowOf(Looper.getMainLooper()).idle();
        ResolveResult<?> result = (ResolveResult<?>) delivered.get();
        // The result wraps the same ConnectResp object, not a copy, and reports success.
        assertSame(resp, result.getValue());
        assertTrue(result.getStatus().isSuccess());
        // a is expected to return true for a client and false for null.
        assertTrue(call.a(client));
        assertTrue(!call.a((ApiClient) null));
    }
}
