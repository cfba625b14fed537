// Stand-in for Huawei Mobile Services' SNS result IMStatusResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class IMStatusResult extends Result {
    public void setImStatus(int imStatus) {
    }
}
