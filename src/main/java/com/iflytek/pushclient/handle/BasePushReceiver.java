/*
 * Turns the app's own push broadcasts back into typed callbacks: onReceive takes the ReceiverMsg
 * that PushReceiverMsgHandleManager.sendPushEvent attached, picks a callback by the intent action,
 * and passes it either the whole message or fields taken from it. Subclasses must supply
 * onInitResult, onBind, onLoginOut, onRegid, onReceiveMessage and onStateChanged. The alias,
 * unbind and notification callbacks default to doing nothing.
 */
package com.iflytek.pushclient.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;

import org.json.JSONObject;

public abstract class BasePushReceiver
        extends BroadcastReceiver
        implements IPushReceiver {

    public void onReceive(Context con, Intent intent) {
        PushCategory pushTarget = null;
        String action = intent.getAction();
        // The intent is expected to carry a ReceiverMsg under the shared receiver-info key,
        // because every branch below reads from it.
        ReceiverMsg mReceiveMsg = (ReceiverMsg) intent.getSerializableExtra(PushReceiverMsgHandleManager.INTENT_RECEIVER_INFO);
        pushTarget = mReceiveMsg.getPushTarget();
        String mContent = mReceiveMsg.getContent();
        int mStatusCode = mReceiveMsg.getStatus();
        String mError = mReceiveMsg.getErr();
        // Actions with no branch here, such as the alias-unset and token-set actions, fall through
        // and no callback runs.
        if (PushReceiverMsgHandleManager.PushAction.RECEIVE_REGID_SETED.equals(action)) {
            onRegid(con, pushTarget, mContent);
        } else if (PushReceiverMsgHandleManager.PushAction.INIT_EVENT.equals(action)) {
            onInitResult(con, pushTarget, mStatusCode);
        } else if (PushReceiverMsgHandleManager.PushAction.RECEIVE_NOTIFICATION.equals(action)) {
            onReceiveNotification(con, mReceiveMsg);
        } else if (PushReceiverMsgHandleManager.PushAction.NOTIFICATION_CLICK_EVENT.equals(action)) {
            onReceiveNotificationClick(con, mReceiveMsg);
        } else if (PushReceiverMsgHandleManager.PushAction.RECEIVE_PTMESSAGE.equals(action)) {
            onReceiveMessage(con, mReceiveMsg);
        } else if (PushReceiverMsgHandleManager.PushAction.UNREGISTER_EVENT.equals(action)) {
            onLoginOut(con, pushTarget, mStatusCode, mError);
        } else if (PushReceiverMsgHandleManager.PushAction.ALIAS_SET_EVENT.equals(action)) {
            onSetAlias(con, mReceiveMsg);
        } else if (PushReceiverMsgHandleManager.PushAction.XPUSH_ONBIND_EVENT.equals(action)) {
            try {
                // Content is a JSON object with did, appId and errorCode, so
                // {"did":"d1","appId":"a1","errorCode":0} gives onBind(con, "d1", "a1", 0). A
                // parse failure or a missing key is printed and the callback is skipped.
                JSONObject jsonObject = new JSONObject(mContent);
                onBind(con, jsonObject.getString("did"),
                        jsonObject.getString("appId"), jsonObject.getInt("errorCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PushReceiverMsgHandleManager.PushAction.XPUSH_ONUNBIND_EVENT.equals(action)) {
            // Uses the same did/appId/errorCode JSON layout as the bind branch, routed to
            // onUnBind.
            String result = mReceiveMsg.getContent();
            try {
                JSONObject jsonObject = new JSONObject(result);
                onUnBind(con, jsonObject.getString("did"),
                        jsonObject.getString("appId"), jsonObject.getInt("errorCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PushReceiverMsgHandleManager.PushAction.XPUSH_STATECHANGED_EVENT.equals(action)) {
            // Content holds the state as a decimal string, so "3" arrives as state 3.
            onStateChanged(con, Integer.parseInt(mReceiveMsg.getContent()));
        }
    }


    /**
     * This and the next three callbacks are empty defaults that a subclass overrides only for the
     * events it cares about.
     */
    public void onSetAlias(Context con, ReceiverMsg msg) {
    }

    public void onUnBind(Context con, String did, String appId, int errorCode) {
    }

    public void onReceiveNotification(Context con, ReceiverMsg msg) {
    }

    public void onReceiveNotificationClick(Context con, ReceiverMsg msg) {
    }

}
