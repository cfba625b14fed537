// Stand-in for Huawei Mobile Services' Result: the outcome of an API call with its Status.
package com.huawei.hms.support.api.client;

public class Result {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
