/*
 * Extends c_2 so that onComplete reads the unread-message value from a GetUnreadMsgResp. It stores
 * that value on an UnreadMsgCountResult with Status.SUCCESS and sends a tag and message to a_2.b
 * before returning.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetUnreadMsgResp;
import com.huawei.hms.support.api.sns.UnreadMsgCountResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the unread message response into an UnreadMsgCountResult.
 */

public final class GetUnreadMsgCountCall extends c_2 {
    /**
     * Hands the client, api name and request entity to c_2 as given.
     */
    public GetUnreadMsgCountCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // Throws ClassCastException for any entity that is not a GetUnreadMsgResp, and
        // NullPointerException at getUnreadMsg for a null one.
        GetUnreadMsgResp unreadMsgResp = (GetUnreadMsgResp) iMessageEntity;
        UnreadMsgCountResult unreadMsgCountResult = new UnreadMsgCountResult();
        // The success status is fixed and does not depend on the response.
        unreadMsgCountResult.setStatus(Status.SUCCESS);
        unreadMsgCountResult.setUnreadMsg(unreadMsgResp.getUnreadMsg());
        a_2.b("HuaweiSnsApiImpl", "getUnreadMsgCount onCompete");
        return unreadMsgCountResult;
    }
}
