/*
 * Pairs a pass-through constructor with an onComplete that takes the friends from a
 * GetFriendListResp. It places them in a FriendListResult flagged as successful and reports the
 * completion through a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetFriendListResp;
import com.huawei.hms.support.api.sns.FriendListResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the get friend list response into a FriendListResult.
 */

public final class GetFriendListCall extends c_2 {
    /**
     * Forwards the client, api name and request body to c_2 as given.
     */
    public GetFriendListCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        GetFriendListResp friendListResp = (GetFriendListResp) iMessageEntity;
        FriendListResult friendListResult = new FriendListResult();
        // Success is set without reading anything from the response, so every entity that reaches
        // this point yields a successful result.
        friendListResult.setStatus(Status.SUCCESS);
        friendListResult.setFriends(friendListResp.getFriends());
        a_2.b("HuaweiSnsApiImpl", "getFriendList onComplete");
        return friendListResult;
    }
}
