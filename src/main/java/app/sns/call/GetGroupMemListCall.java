/*
 * Extends c_2 so that onComplete reads the member list from a GetGroupMemListResp. It stores that
 * list through setGroupMems on a GroupMemListResult marked successful, then passes a tag and
 * message to a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetGroupMemListResp;
import com.huawei.hms.support.api.sns.GroupMemListResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the group member list response into a GroupMemListResult.
 */

public final class GetGroupMemListCall extends c_2 {
    /**
     * Forwards all three arguments to c_2 unchanged.
     */
    public GetGroupMemListCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // A non-GetGroupMemListResp entity makes this cast throw ClassCastException.
        GetGroupMemListResp groupListMemResp = (GetGroupMemListResp) iMessageEntity;
        GroupMemListResult groupMemListResult = new GroupMemListResult();
        groupMemListResult.setStatus(Status.SUCCESS);
        // The response getter and the result setter have different names but carry the same list.
        groupMemListResult.setGroupMems(groupListMemResp.getGroupMemList());
        a_2.b("HuaweiSnsApiImpl", "getGroupList onComplete");
        return groupMemListResult;
    }
}
