// Stand-in for Huawei Mobile Services' SNS response entity GetGroupMemListResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetGroupMemListResp implements IMessageEntity {
    public java.util.List<String> groupMemList;

    public java.util.List<String> getGroupMemList() {
        return groupMemList;
    }
}
