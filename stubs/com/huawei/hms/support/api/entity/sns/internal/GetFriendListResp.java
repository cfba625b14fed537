// Stand-in for Huawei Mobile Services' SNS response entity GetFriendListResp.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetFriendListResp implements IMessageEntity {
    public java.util.List<String> friends;

    public java.util.List<String> getFriends() {
        return friends;
    }
}
