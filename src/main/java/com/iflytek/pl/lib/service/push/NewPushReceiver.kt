/*
 * Handles callbacks from the push SDK. Most callbacks only write an error-level log line, and
 * onStateChanged does nothing. Two callbacks affect the rest of the app. onBind saves the device
 * id into the shared ApiService.did field. onReceiveMessage parses the message content as JSON
 * into a PushReceiveBean and posts it on the "pushMsg" channel of LiveEventBus, where subscribers
 * pick it up.
 */
package com.iflytek.pl.lib.service.push

import android.content.Context
import com.google.gson.Gson
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.bean.PushReceiveBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pushclient.handle.BasePushReceiver
import com.iflytek.pushclient.model.PushCategory
import com.iflytek.pushclient.model.ReceiverMsg
import com.iflytek.pushclient.util.XpushLog

class NewPushReceiver : BasePushReceiver() {
    override fun onLoginOut(context: Context, type: PushCategory, status: Int, err: String) {
        XpushLog.e("NewPushReceiver->onLoginOut", "pushType:$type status:$status err:$err")

    }

    override fun onBind(context: Context, did: String, appId: String, errorCode: Int) {
        // This overwrites the process-wide ApiService.did on every bind, so code that reads it
        // later sees the latest id; the log line below reads it back from that field.
        ApiService.did = did

        XpushLog.e("NewPushReceiver->onBind", "result_did:${ApiService.did}")
    }

    override fun onUnBind(context: Context?, did: String?, appId: String?, errorCode: Int) {
        XpushLog.e("NewPushReceiver->onUnBind", "result:$did")
    }

    override fun onSetAlias(context: Context?, info: ReceiverMsg) {
        XpushLog.e("NewPushReceiver->onSetAlias", "result:$info")

    }

    override fun onInitResult(context: Context, type: PushCategory, status: Int) {
        XpushLog.e("NewPushReceiver->onInitResult", "pushType:$type status:$status")

    }

    override fun onStateChanged(context: Context, state: Int) {

    }

    override fun onReceiveNotification(context: Context?, info: ReceiverMsg) {
        XpushLog.e("NewPushReceiver->onReceiveNotification", "result:$info")

    }

    override fun onReceiveNotificationClick(context: Context?, info: ReceiverMsg) {
        XpushLog.e("NewPushReceiver->onReceiveNotificationClick", "result:$info")

    }

    override fun onReceiveMessage(context: Context, info: ReceiverMsg) {
        XpushLog.e("NewPushReceiver->onReceiveMessage", "result:$info")

        // The content string is parsed with a new Gson instance each time and set as the channel's
        // value. Observers must subscribe with the exact key "pushMsg" to receive it, and the JSON
        // fields must match PushReceiveBean for them to be filled.
        LiveEventBus.get().with("pushMsg").value = Gson().fromJson(info.content, PushReceiveBean::class.java)
    }

    override fun onRegid(context: Context, pushType: PushCategory, regid: String) {
        XpushLog.e("NewPushReceiver->onRegid", "pusType:$pushType regid:$regid")

    }
}
