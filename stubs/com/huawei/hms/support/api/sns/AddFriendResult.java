// Stand-in for Huawei Mobile Services' SNS result AddFriendResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class AddFriendResult extends Result {
    private int result;

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
