// Stand-in for Huawei Mobile Services' SNS response entity AddFriendResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class AddFriendResp implements IMessageEntity {
    public int result;

    public int getResult() {
        return result;
    }
}
