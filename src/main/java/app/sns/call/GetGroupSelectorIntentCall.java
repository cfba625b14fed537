/*
 * Extends c_2 so that onComplete turns an SNSIntentResp into an IntentResult with the same intent
 * and a fixed SUCCESS status. It reports completion with a tag and message through a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.SNSIntentResp;
import com.huawei.hms.support.api.sns.IntentResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the group selector intent response into an IntentResult.
 */

public final class GetGroupSelectorIntentCall extends c_2 {
    /**
     * Passes the client, api name and request entity straight to c_2.
     */
    public GetGroupSelectorIntentCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // Any other entity type makes this cast throw ClassCastException, and a null entity fails
        // at getIntent.
        SNSIntentResp snsIntentResp = (SNSIntentResp) iMessageEntity;
        IntentResult intentResult = new IntentResult();
        intentResult.setStatus(Status.SUCCESS);
        intentResult.setIntent(snsIntentResp.getIntent());
        a_2.b("HuaweiSnsApiImpl", "getGroupSelectorIntent onComplete");
        return intentResult;
    }
}
