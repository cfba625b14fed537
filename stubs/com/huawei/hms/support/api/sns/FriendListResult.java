// Stand-in for Huawei Mobile Services' SNS result FriendListResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class FriendListResult extends Result {
    public void setFriends(java.util.List<String> friends) {
    }
}
