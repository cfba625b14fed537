/*
 * Relays push-service results to the app. Each handler method logs the ReceiverMsg, stamps its
 * type with the matching PushAction string and hands it to sendPushEvent. That method broadcasts
 * the message inside the app's own package, where BasePushReceiver subclasses dispatch it to
 * callbacks. One shared instance is created lazily, and the variant taking a Context also records
 * it in appContext, which setRegId later needs. setRegId and setHWToken also store the third-party
 * id or token before announcing it as a regid event.
 */
package com.iflytek.pushclient.handle;

import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;

public class PushReceiverMsgHandleManager {

    /**
     * Extra key under which the ReceiverMsg travels. BasePushReceiver reads it back with the same
     * constant.
     */
    public static final String INTENT_RECEIVER_INFO = "receiverInfo";

    /**
     * These strings serve both as broadcast actions and as message types, and each handler sets a
     * type equal to the action it sends with.
     */
    public interface PushAction{
        public static final String INIT_EVENT = "com.iflytek.pushclient.ACTION_INIT_EVENT";
        public static final String RECEIVE_REGID_SETED = "com.iflytek.pushclient.ACTION_RECEIVE_REGID_SET";
        public static final String RECEIVE_TOKEN_SETED = "com.iflytek.pushclient.ACTION_RECEIVE_TOKEN_SET";
        public static final String RECEIVE_PTMESSAGE = "com.iflytek.pushclient.ACTION_RECEIVE_PTMESSAGE";
        public static final String RECEIVE_NOTIFICATION = "com.iflytek.pushclient.ACTION_RECEIVE_NOTIFICATION";
        public static final String NOTIFICATION_CLICK_EVENT = "com.iflytek.pushclient.ACTION_NOTIFICATION_CLICK";
        public static final String UNREGISTER_EVENT = "com.iflytek.pushclient.UNREGISTER_INIT_EVENT";
        public static final String ALIAS_SET_EVENT = "com.iflytek.pushclient.ACTION_ALIAS_SET_EVENT";
        public static final String ALIAS_UNSET_EVENT =  "com.iflytek.pushclient.ALIAS_UNSET_EVENT";
        public static final String XPUSH_ONBIND_EVENT = "com.iflytek.pushclient.XPUSH_ONBIND_EVENT";
        public static final String XPUSH_ONUNBIND_EVENT = "com.iflytek.pushclient.XPUSH_ONUNBIND_EVENT";
        public static final String XPUSH_STATECHANGED_EVENT = "com.iflytek.pushclient.XPUSH_STATECHANGED_EVENT";

    }

    public static PushReceiverMsgHandleManager instance;

    /**
     * Set only when the first instance is created by getInstance(Context). If getInstance()
     * created it first, appContext stays null.
     */
    public static Context appContext;

    public static PushReceiverMsgHandleManager getInstance(Context c) {
        // In this double-checked creation, the unlocked check skips the lock once the instance
        // exists, and the locked check stops two threads from each creating one.
        if (instance == null)
            synchronized (PushReceiverMsgHandleManager.class) {
                if (instance == null) {
                    // Later calls with a different Context do not replace this one.
                    appContext = c;
                    instance = new PushReceiverMsgHandleManager();
                }
            }
        return instance;
    }

    public static PushReceiverMsgHandleManager getInstance() {
        if (instance == null) {
            synchronized (PushReceiverMsgHandleManager.class) {
                if (instance == null) {
                    instance = new PushReceiverMsgHandleManager();
                }
            }
        }
        return instance;
    }


    public void setRegId(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "regid =" + info.toString());
        // Uses appContext rather than the passed context, so getInstance(Context) must have
        // created the instance before this runs.
        PushManager2.getInstance(appContext).setThirdRegId(info.getContent());
        info.setType("com.iflytek.pushclient.ACTION_RECEIVE_REGID_SET");
        // Receivers treat this as a regid event and call onRegid with the content.
        sendPushEvent(context, PushAction.RECEIVE_REGID_SETED, info);
    }

    public void setHWToken(Context context, ReceiverMsg info) {
        // The token is kept under the third_token setting and then announced with the same regid
        // action as setRegId, so both reach onRegid.
        Settings.getInstance().setSPSetting("third_token",info.getContent());
        info.setType("com.iflytek.pushclient.ACTION_RECEIVE_REGID_SET");
        XpushLog.e("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager","huaweiToken ="+info.toString());
        sendPushEvent(context,PushAction.RECEIVE_REGID_SETED,info);
    }

    /**
     * Notification 被打开的回调
     *
     * @param context
     * @param msg
     */
    public void onNotificationClick(Context context, ReceiverMsg msg) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onNotificationClick =" + msg.toString());
        msg.setType("com.iflytek.pushclient.ACTION_NOTIFICATION_CLICK");
        // BasePushReceiver hands the whole message to onReceiveNotificationClick.
        sendPushEvent(context, PushAction.NOTIFICATION_CLICK_EVENT, msg);
    }


    /**
     * 通知被接收到的回调
     *
     * @param context
     * @param msg
     */
    public void onNotificationReceived(Context context, ReceiverMsg msg) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "Notification Received =" + msg.toString());
        msg.setType("com.iflytek.pushclient.ACTION_RECEIVE_NOTIFICATION");
        // Arrives at onReceiveNotification with the whole message.
        sendPushEvent(context, PushAction.RECEIVE_NOTIFICATION, msg);
    }


    /**
     * 注册结果的回调
     *
     * @param context
     * @param msg
     */
    public void onRegistration(Context context, ReceiverMsg msg) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager","onRegistration=" + msg.toString());
        msg.setType("com.iflytek.pushclient.ACTION_INIT_EVENT");
        // Arrives at onInitResult, which gets only the push target and status code.
        sendPushEvent(context, PushAction.INIT_EVENT, msg);
    }

    /**
     * 消息被接收的回调
     *
     * @param context
     * @param msg
     */
    public void onMessageReceived(Context context, ReceiverMsg msg) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onMessageReceived=" + msg.toString());
        msg.setType("com.iflytek.pushclient." + "ACTION_RECEIVE_PTMESSAGE");
        // Arrives at onReceiveMessage with the whole message.
        sendPushEvent(context, PushAction.RECEIVE_PTMESSAGE, msg);

    }


    /**
     * 注销别名
     *
     * @param context
     * @param info
     */
    public void onAliasUnset(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onAliasUnset=" + info.toString());
        info.setType("com.iflytek.pushclient." + "ALIAS_UNSET_EVENT");
        // BasePushReceiver has no branch for this action, so its subclasses get no callback for
        // it.
        sendPushEvent(context, PushAction.ALIAS_UNSET_EVENT, info);

    }

    /**
     * 登录/退出的回调
     *
     * @param context
     * @param log
     */
    public void onLoginOut(Context context, ReceiverMsg log) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onLoginOut=" + log.toString());
        log.setType("com.iflytek.pushclient.UNREGISTER_INIT_EVENT");
        // Arrives at onLoginOut with the push target, status code and error text.
        sendPushEvent(context, PushAction.UNREGISTER_EVENT, log);

    }


    /**
     * 设置别名的回调
     *
     * @param context
     * @param info
     */
    public void onAliasSet(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onAliasSet=" + info.toString());
        info.setType("com.iflytek.pushclient.ACTION_ALIAS_SET_EVENT");
        // Arrives at onSetAlias with the whole message.
        sendPushEvent(context, PushAction.ALIAS_SET_EVENT, info);
    }

    /**
     * 绑定XPushId的回调
     */
    public void onBind(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onbind=" + info.toString());
        info.setType("com.iflytek.pushclient.XPUSH_ONBIND_EVENT");
        // One bind produces two broadcasts of the same message object: a bind event whose JSON
        // content feeds onBind, then an init event that feeds onInitResult.
        sendPushEvent(context, PushAction.XPUSH_ONBIND_EVENT, info);
        info.setType("com.iflytek.pushclient.ACTION_INIT_EVENT");
        sendPushEvent(context, PushAction.INIT_EVENT, info);
    }

    /**
     * 解绑XPushId的回调
     *
     * @param context
     * @param info
     */
    public void onUnBind(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onunbind=" + info.toString());
        info.setType("com.iflytek.pushclient.XPUSH_ONUNBIND_EVENT");
        // Content must be the did/appId/errorCode JSON that BasePushReceiver parses for onUnBind.
        sendPushEvent(context, PushAction.XPUSH_ONUNBIND_EVENT, info);
    }

    public void onStateChanged(Context context, ReceiverMsg info) {
        XpushLog.d("com.iflytek.pushclient.handle.PushReceiverMsgHandleManager", "onstatechanged = "+info.getContent());
        info.setType("com.iflytek.pushclient.XPUSH_STATECHANGED_EVENT");
        // Content must be a decimal integer string, because the receiver parses it with
        // Integer.parseInt.
        sendPushEvent(context, PushAction.XPUSH_STATECHANGED_EVENT, info);
    }

/**
     * 发送事件
     *
     * @param context
     * @param pushAction
     * @param info
     */
    public static void sendPushEvent(Context context, String pushAction, ReceiverMsg info) {
        // The action string is what BasePushReceiver.onReceive compares to choose a callback.
        Intent intent = new Intent(pushAction);
        intent.putExtra(INTENT_RECEIVER_INFO, info);
        // Limiting the intent to the app's own package means only receivers in this package get
        // the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
