/*
 * Extends c_2 so that onComplete reaches into the nested object returned by
 * GetUserUnreadMsgResp.getUserUnreadMsg() and takes one value from it. That value goes into a
 * UserUnreadMsgCountResult with Status.SUCCESS, and a tag and message are passed to a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetUserUnreadMsgResp;
import com.huawei.hms.support.api.sns.UserUnreadMsgCountResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the user unread message response into a UserUnreadMsgCountResult
 * holding the friend message count.
 */

public final class GetUserUnreadMsgCountCall extends c_2 {
    /**
     * Passes the client, api string and request entity straight to c_2.
     */
    public GetUserUnreadMsgCountCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // Throws ClassCastException if the entity is not a GetUserUnreadMsgResp.
        GetUserUnreadMsgResp userUnreadMsgResp = (GetUserUnreadMsgResp) iMessageEntity;
        UserUnreadMsgCountResult userUnreadMsgCountResult = new UserUnreadMsgCountResult();
        userUnreadMsgCountResult.setStatus(Status.SUCCESS);
        // Only getFriendMsg is read from the nested object; nothing else in it reaches the result.
        // If getUserUnreadMsg returns null, this chained call throws NullPointerException before
        // any result is returned.
        userUnreadMsgCountResult.setCount(userUnreadMsgResp.getUserUnreadMsg().getFriendMsg());
        a_2.b("HuaweiSnsApiImpl", "getUserCount onComplete");
        return userUnreadMsgCountResult;
    }
}
