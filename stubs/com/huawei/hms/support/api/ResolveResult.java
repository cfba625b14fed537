// Stand-in for Huawei Mobile Services' ResolveResult: a Result that carries a value.
package com.huawei.hms.support.api;

import com.huawei.hms.support.api.client.Result;

public class ResolveResult<T> extends Result {
    private final T value;

    public ResolveResult(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
