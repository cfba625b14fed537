// Stand-in for Huawei Mobile Services' SNS result GroupListResult.
package com.huawei.hms.support.api.sns;

import com.huawei.hms.support.api.client.Result;

public class GroupListResult extends Result {
    public void setGroups(java.util.List<String> groups) {
    }
}
