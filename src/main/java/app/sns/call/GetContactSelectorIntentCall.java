/*
 * Extends c_2 so that onComplete copies the intent carried by an SNSIntentResp into a new
 * IntentResult marked with Status.SUCCESS. On the way out it passes a tag and message to a_2.b.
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
 * Converts the contact selector intent response into an IntentResult.
 */

public final class GetContactSelectorIntentCall extends c_2 {
    /**
     * Passes all three arguments straight to c_2 without checking or changing them.
     */
    public GetContactSelectorIntentCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The cast throws ClassCastException for a different entity type, and a null entity fails
        // at getIntent with NullPointerException.
        SNSIntentResp snsIntentResp = (SNSIntentResp) iMessageEntity;
        IntentResult intentResult = new IntentResult();
        intentResult.setStatus(Status.SUCCESS);
        intentResult.setIntent(snsIntentResp.getIntent());
        a_2.b("HuaweiSnsApiImpl", "getContactSelectorIntent onComplete");
        return intentResult;
    }
}
