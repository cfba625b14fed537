package com.iflytek.pushclient.handle;

import android.content.Context;

import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;

/**
 * These are the callbacks BasePushReceiver calls, one per broadcast action. onInitResult and
 * onLoginOut get the message's status code, and onRegid gets its content. onBind and onUnBind get
 * fields parsed from its JSON content, and onStateChanged gets its content as an int. The rest get
 * the whole ReceiverMsg.
 */
public abstract interface IPushReceiver
{


    /**
     * 初始化回调
     * @param context
     * @param pushTarget
     * @param status
     */
    public abstract void onInitResult(Context context, PushCategory pushTarget, int status);

    /**
     * 绑定设备回调
     * @param context
     * @param did
     * @param appId
     * @param code
     */
    public abstract void onBind(Context context, String did, String appId, int code);

    /**
     * 登录/退出状态回调
     * @param con
     * @param pushTarget
     * @param statusCode
     * @param error
     */
    public abstract void onLoginOut(Context con, PushCategory pushTarget, int statusCode, String error);

    /**
     * 解除绑定回调
     * @param context
     * @param did
     * @param appId
     * @param errorId
     */
    void onUnBind(Context context, String did, String appId, int errorId);

    /**
     * 注册Id回调
     * @param context
     * @param pushTarget
     * @param regId
     */
    void onRegid(Context context, PushCategory pushTarget, String regId);

    /**
     * 设置别名回调
     * @param context
     * @param msg
     */
    void onSetAlias(Context context, ReceiverMsg msg);


    /**
     * 接收消息
     * @param context
     * @param msg
     */
    public abstract void onReceiveMessage(Context context, ReceiverMsg msg);

    /**
     * 接收通知
     * @param context
     * @param msg
     */
    void onReceiveNotification(Context context, ReceiverMsg msg);

    /**
     * 通知被点击
     * @param context
     * @param msg
     */
    void onReceiveNotificationClick(Context context, ReceiverMsg msg);

    /**
     * 推送状态改变
     * @param context
     * @param state
     */
    void onStateChanged(Context context, int state);
}
