// Stand-in for Huawei Mobile Services' SNS response entity UserSearchResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class UserSearchResp implements IMessageEntity {
    public String userId;

    public String getUserId() {
        return userId;
    }
}
