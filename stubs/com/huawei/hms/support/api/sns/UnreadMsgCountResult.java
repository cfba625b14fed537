// Stand-in for Huawei Mobile Services' SNS result UnreadMsgCountResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class UnreadMsgCountResult extends Result {
    public void setUnreadMsg(int unreadMsg) {
    }
}
