/*
 * Pairs a forwarding constructor with an onComplete that takes the online status from a
 * GetIMStatusResp. It stores that status through setImStatus on an IMStatusResult marked
 * successful and passes a tag and message to a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetIMStatusResp;
import com.huawei.hms.support.api.sns.IMStatusResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the IM status response into an IMStatusResult.
 */

public final class GetIMStatusCall extends c_2 {
    /**
     * Hands every argument to c_2 without changing it.
     */
    public GetIMStatusCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The cast throws ClassCastException if the entity is not a GetIMStatusResp.
        GetIMStatusResp imStatusResp = (GetIMStatusResp) iMessageEntity;
        IMStatusResult imStatusResult = new IMStatusResult();
        imStatusResult.setStatus(Status.SUCCESS);
        // The online status field is exposed on the result under the IM status setter name.
        imStatusResult.setImStatus(imStatusResp.getOnlineStatus());
        a_2.b("HuaweiSnsApiImpl", "getIMStatus onComplete");
        return imStatusResult;
    }
}
