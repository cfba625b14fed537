// Stand-in for Huawei Mobile Services' SNS result GroupMemListResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class GroupMemListResult extends Result {
    private java.util.List<String> groupMems;

    public void setGroupMems(java.util.List<String> groupMems) {
        this.groupMems = groupMems;
    }

    public java.util.List<String> getGroupMems() {
        return groupMems;
    }
}
