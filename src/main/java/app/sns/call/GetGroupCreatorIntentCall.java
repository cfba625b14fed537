/*
 * Extends c_2 and overrides onComplete to move the intent from an SNSIntentResp into an
 * IntentResult. That result always carries Status.SUCCESS, and the method sends a tag and message
 * to a_2.b.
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
 * Converts the group creator intent response into an IntentResult.
 */

public final class GetGroupCreatorIntentCall extends c_2 {
    /**
     * Forwards every argument unchanged to the c_2 constructor.
     */
    public GetGroupCreatorIntentCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        SNSIntentResp snsIntentResp = (SNSIntentResp) iMessageEntity;
        IntentResult intentResult = new IntentResult();
        // The status does not depend on the response's contents. Each call that reaches here
        // reports success, even when the copied intent is null.
        intentResult.setStatus(Status.SUCCESS);
        intentResult.setIntent(snsIntentResp.getIntent());
        a_2.b("HuaweiSnsApiImpl", "getGroupCreatorIntent onComplete");
        return intentResult;
    }
}
