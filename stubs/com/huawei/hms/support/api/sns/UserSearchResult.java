// Stand-in for Huawei Mobile Services' SNS result UserSearchResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class UserSearchResult extends Result {
    public void setUserId(String userId) {
    }
}
