/*
 * Has a forwarding constructor and an onComplete that takes the groups from a GetGroupListResp. It
 * returns them inside a GroupListResult set to Status.SUCCESS after passing a tag and message to
 * a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetGroupListResp;
import com.huawei.hms.support.api.sns.GroupListResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the group list response into a GroupListResult.
 */

public final class GetGroupListCall extends c_2 {
    /**
     * Hands the client, api string and request entity to c_2 unchanged.
     */
    public GetGroupListCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // Throws ClassCastException if the entity is not a GetGroupListResp.
        GetGroupListResp groupListResp = (GetGroupListResp) iMessageEntity;
        GroupListResult groupListResult = new GroupListResult();
        groupListResult.setStatus(Status.SUCCESS);
        groupListResult.setGroups(groupListResp.getGroups());
        a_2.b("HuaweiSnsApiImpl", "getGroupList onComplete");
        return groupListResult;
    }
}
