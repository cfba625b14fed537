// Stand-in for the HMS Agent kit's result callback.
package com.huawei.android.hms.agent.common.handler;

public interface ICallbackResult<R> {
}
