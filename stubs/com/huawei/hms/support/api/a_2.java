// Stand-in for Huawei Mobile Services' obfuscated failed PendingResult: it carries status code b and
// builds the matching Result.
package com.huawei.hms.support.api;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class a_2 {
    public int b;

    public Result a(int statusCode) {
        Result result = new Result();
        result.setStatus(new Status(statusCode));
        return result;
    }
}
