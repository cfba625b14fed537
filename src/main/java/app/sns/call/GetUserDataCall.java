/*
 * Extends c_2 with an onComplete that copies the user data from a UserDataResp into a
 * UserDataResult. That result is always set to success, and the method passes a tag and message to
 * a_2.b.
 */
package app.sns.call;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.UserDataResp;
import com.huawei.hms.support.api.sns.UserDataResult;
import com.huawei.hms.support.log.a_2;

/**
 * Converts the user data response into a UserDataResult.
 */

public final class GetUserDataCall extends c_2 {
    /**
     * Forwards every argument to c_2 unchanged.
     */
    public GetUserDataCall(ApiClient apiClient, String api, IMessageEntity protoBuf) {
        super(apiClient, api, protoBuf);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // A non-UserDataResp entity makes this cast throw ClassCastException.
        UserDataResp dataResp = (UserDataResp) iMessageEntity;
        UserDataResult dataResult = new UserDataResult();
        // Success is set without reading anything from the response.
        dataResult.setStatus(Status.SUCCESS);
        dataResult.setUserData(dataResp.getUserData());
        a_2.b("HuaweiSnsApiImpl", "getUserData onComplete");
        return dataResult;
    }
}
