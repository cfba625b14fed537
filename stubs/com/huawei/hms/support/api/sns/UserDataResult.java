// Stand-in for Huawei Mobile Services' SNS result UserDataResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class UserDataResult extends Result {
    public void setUserData(String userData) {
    }
}
