/*
 * Has a forwarding constructor and an onComplete that takes the user id from a UserSearchResp. It
 * places the id in a UserSearchResult set to Status.SUCCESS and sends a tag and message to a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.UserSearchResp;
import com.huawei.hms.support.api.sns.UserSearchResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the search user response into a UserSearchResult.
 */

public final class SearchUserCall extends c_2 {
    /**
     * Hands all three arguments to c_2 without changing them.
     */
    public SearchUserCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The cast throws ClassCastException for another entity type, and a null entity fails at
        // getUserId.
        UserSearchResp userSearchResp = (UserSearchResp) iMessageEntity;
        UserSearchResult userSearchResult = new UserSearchResult();
        userSearchResult.setStatus(Status.SUCCESS);
        userSearchResult.setUserId(userSearchResp.getUserId());
        a_2.b("HuaweiSnsApiImpl", "searchUser onComplete");
        return userSearchResult;
    }
}
