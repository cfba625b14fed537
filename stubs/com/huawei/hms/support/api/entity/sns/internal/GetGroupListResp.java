// Stand-in for Huawei Mobile Services' SNS response entity GetGroupListResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetGroupListResp implements IMessageEntity {
    public java.util.List<String> groups;

    public java.util.List<String> getGroups() {
        return groups;
    }
}
