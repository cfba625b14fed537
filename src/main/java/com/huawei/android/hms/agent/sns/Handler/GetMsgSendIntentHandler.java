package com.huawei.android.hms.agent.sns.Handler;

import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ICallbackResult;

/**
 * 获取消息发送Intent的结果回调接口
 */
public interface GetMsgSendIntentHandler extends ICallbackResult<Intent> {
}
