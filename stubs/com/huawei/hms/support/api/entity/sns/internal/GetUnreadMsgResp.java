// Stand-in for Huawei Mobile Services' SNS response entity GetUnreadMsgResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetUnreadMsgResp implements IMessageEntity {
    public int unreadMsg;

    public int getUnreadMsg() {
        return unreadMsg;
    }
}
