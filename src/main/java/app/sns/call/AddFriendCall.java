/*
 * Subclasses c_2 with a constructor that only forwards its arguments and an onComplete that reads
 * the add-friend result from an AddFriendResp. It wraps that result with a success status and
 * passes a tag and message to a_2.b before returning.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.AddFriendResp;
import com.huawei.hms.support.api.sns.AddFriendResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the add friend response into an AddFriendResult.
 */

public final class AddFriendCall extends c_2 {
    /**
     * Hands the client, api string and request entity unchanged to the c_2 constructor.
     */
    public AddFriendCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // Any entity other than AddFriendResp makes this cast throw ClassCastException.
        AddFriendResp friendResp = (AddFriendResp) iMessageEntity;
        AddFriendResult addFriendResult = new AddFriendResult();
        addFriendResult.setStatus(Status.SUCCESS);
        addFriendResult.setResult(friendResp.getResult());
        a_2.b("HuaweiSnsApiImpl", "addFriend onComplete");
        return addFriendResult;
    }
}
