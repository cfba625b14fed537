// Stand-in for Huawei Mobile Services' SNS response entity UserDataResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class UserDataResp implements IMessageEntity {
    public String userData;

    public String getUserData() {
        return userData;
    }
}
