// Stand-in for Huawei Mobile Services' SNS response entity GetIMStatusResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetIMStatusResp implements IMessageEntity {
    public int onlineStatus;

    public int getOnlineStatus() {
        return onlineStatus;
    }
}
