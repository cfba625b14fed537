/*
 * Call whose completion step casts the response to ConnectResp, wraps it in a ResolveResult, and
 * marks it SUCCESS regardless of its content. It also logs under the connectservice tag.
 */
package app.transport.connect;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.ResolveResult;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.core.ConnectResp;

public final class ConnectApiCall extends c_2 {
    public ConnectApiCall(ApiClient apiClient, String apiName, IMessageEntity request) {
        super(apiClient, apiName, request);
    }

    @Override
    public Result onComplete(IMessageEntity entity) {
        // An entity of any other type throws ClassCastException here.
        ConnectResp response = (ConnectResp) entity;
        Result result = new ResolveResult<ConnectResp>(response);
        result.setStatus(Status.SUCCESS);
        com.huawei.hms.support.log.a_2.a("connectservice", "connect - onComplete: success");
        return result;
    }

    @Override
    public boolean a(ApiClient apiClient) {
        return apiClient != null;
    }
}
