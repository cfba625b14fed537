// Stand-in for Huawei Mobile Services' SNS result GroupMemListResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class GroupMemListResult extends Result {
    public void setGroupMems(java.util.List<String> groupMems) {
    }
}
