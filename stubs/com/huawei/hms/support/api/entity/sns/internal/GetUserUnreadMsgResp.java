// Stand-in for Huawei Mobile Services' per-user unread message response entity.
package com.huawei.hms.support.api.entity.sns.internal;

import com.huawei.hms.core.aidl.IMessageEntity;

public class GetUserUnreadMsgResp implements IMessageEntity {
    public UserUnreadMsg userUnreadMsg;

    public UserUnreadMsg getUserUnreadMsg() {
        return userUnreadMsg;
    }

    public static class UserUnreadMsg {
        public int friendMsg;

        public int getFriendMsg() {
            return friendMsg;
        }
    }
}
