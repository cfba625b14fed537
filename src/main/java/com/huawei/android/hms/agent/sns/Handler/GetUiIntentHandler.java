package com.huawei.android.hms.agent.sns.Handler;

import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ICallbackResult;

/**
 * 获取用户UI界面Intent的结果回调接口
 */
public interface GetUiIntentHandler extends ICallbackResult<Intent> {
}
