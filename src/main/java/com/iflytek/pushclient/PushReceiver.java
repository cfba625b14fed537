/*
 * Receives the push client's broadcasts and turns each supported action into a ReceiverMsg that is
 * handed to the PushReceiverMsgHandleManager singleton. onReceive branches on the intent action:
 * message delivery, bind, unbind and state-change results, notification clicks, and tag results.
 * Each dispatch method then builds the message and forwards it. Bind and unbind results are
 * forwarded only when PushManager2 reports a non-empty push type. A successful bind and a
 * successful basic-preset tag result are also written to Settings whether or not anything is
 * dispatched. Intents with a missing message id, an unparsable click payload or an unknown method
 * are logged and dropped.
 */
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.client2.DeviceInfo.PresetType;
import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.XpushLog;

import org.json.JSONObject;

/**
 * XPush消息广播
 * 
 */
public class PushReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent carries no action or extras, so it is logged and ignored.
        if (null == intent) {
            XpushLog.d("PushReceiver", "onReceive | intent is null");
            return;
        }
        
        String action = intent.getAction();
        
        if ("com.iflytek.pushclient.action.MESSAGE".equals(action)) {
            String msgId = intent.getStringExtra("msgId");
            byte[] msgContent = intent.getByteArrayExtra("msgContent");
            
            XpushLog.d("PushReceiver", "handleMessage | msgId = " + msgId);
            // Only the id is checked here; a null msgContent still reaches dispatchMessage, where
            // the String decoding throws and the exception is caught.
            if (TextUtils.isEmpty(msgId)) {
                XpushLog.d("PushReceiver", "handleMessage | msgId is null");
                return;
            } else {
                dispatchMessage(context, msgId, msgContent);
            }
            
        } else if ("com.iflytek.pushclient.action.RECEIVE".equals(action)) {
            String method = intent.getStringExtra("method");
            
            XpushLog.d("PushReceiver", method);
            
            if ("method_state_changed".equals(method)) {
                // When the extra is absent, 1001 is dispatched as the state.
                int state = intent.getIntExtra("method_state", 1001);
                
                dispatchStateChanged(context, state);
            } else {
                //获取绑定请求信息
                String did = intent.getStringExtra("did");
                // did, appId and errorCode are read for both bind and unbind. errorCode defaults
                // to -1, so only an explicit 0 from the sender counts as success below.
                String appId = intent.getStringExtra("appId");
                int errorCode = intent.getIntExtra("errorCode", -1);
                XpushLog.d("PushReceiver", "handleBind | did = " + did + ", appId = "
                           + appId + ", errorCode = " + errorCode + ", method = " + method);
                if ("method_bind".equals(method)) {
                    XpushLog.d("PushReceiver", "handleBind | did = " + did + ", appId = "
                               + appId + ", errorCode = " + errorCode + ", method = BIND");
                    // A bind result reaches the handler only when PushManager2 already has a
                    // non-empty push type.
                    if (StringUtil.isNotEmpty(PushManager2.getInstance(context).getPushType())) {
                        dispatchBind(context, did, appId, errorCode);
                    }
                    
                    // 首次安装，绑定成功，在setting里设置一个标识符
                    if (errorCode == 0) {
                        // The first-bind flag is written on errorCode 0 even when the dispatch
                        // above was skipped because no push type was set.
                        Settings.createInstance(context).setSetting("com.iflytek.pushclient.1st_bind_after_install", "success");
                    }
                } else if ("method_unbind".equals(method)) {
                    // The unbind result reuses the did extra as the registration id and is
                    // forwarded with the same JSON keys as a bind.
                    String regid = did;//did, appid, errorcode
                    if (StringUtil.isNotEmpty(PushManager2.getInstance(context).getPushType())) {
                        dispatchUnbind(context, regid, appId, errorCode);
                    }
                } else {
                    // Methods other than method_bind and method_unbind are only logged.
                    XpushLog.d("PushReceiver", "handleBind | no handle");
                }
                
            }
            
        } else if ("com.iflytek.pushclient.action.notification.CLICK".equals(action)) {
            String msg = intent.getStringExtra("message");
            String appId = intent.getStringExtra("appId");
            String msgId = intent.getStringExtra("msgId");
            // When PushMessage.parser yields null, the click is dropped before anything is logged
            // or dispatched.
            PushMessage msgObj = PushMessage.parser(msg);
            if (msgObj == null) {
                XpushLog.d("PushReceiver", "handelNotificationClick | msg is null!");
                return;
            }
            
            XpushLog.d("PushReceiver", "handelNotificationClick | msg = " + msg + ", appId = " + appId + ", msgId = "
                       + msgId + ",content = " + msgObj.getContent() + ", extraContent = "
                       + msgObj.getExtraContent());
            // Only the parsed title and content reach dispatchNotificationClick. The intent's
            // appId and msgId appear only in the log line above.
            String msgid = msgObj.getMsgId();
            String title = msgObj.getTitle();
            String content = msgObj.getContent();
            String extraContentStr = msgObj.getExtraContent();
            
            this.dispatchNotificationClick(context, title, content);
            
        } else if ("com.iflytek.pushclient.action.TAGS".equals(action)) {
            String mTagType = intent.getStringExtra("tags_type");
            String mTagsContent = intent.getStringExtra("tags_content");
            int mTagsCmd = intent.getIntExtra("tags_cmd", 0);
            // Unlike the bind path, errorCode defaults to 0 here, so a tags intent without that
            // extra is treated as successful.
            int statusCode = intent.getIntExtra("errorCode", 0);
            PresetType type = PresetType.valueOf(mTagType);
            // Saving replaces the previously stored basic preset tags with the new tags_content
            // string.
            if (statusCode == 0 && PresetType.BASIC_PRESET == type) {// 只有当基本预设标签才进行保存 
                Settings.createInstance(context).setSetting("com.iflytek.pushclient.basic_preset_tags", mTagsContent);
            }
        }
        
    }
    
    /**
     * Packs the bind result into JSON such as {"did":"x","appId":"y","errorCode":0} as the message
     * content. Any exception is printed and the handler is not called.
     */
    public void dispatchBind(Context context, String did, String appId, int errorCode) {
        ReceiverMsg m = new ReceiverMsg();
        m.setPushTarget(PushCategory.XPUSH);
        
        JSONObject json = new JSONObject();
        try {
            json.put("did", did);
            json.put("appId", appId);
            json.put("errorCode", errorCode);
            m.setContent(json.toString());
            // This replaces the XPUSH target set above with the category that PushManager2
            // currently reports. The unbind path keeps XPUSH.
            m.setPushTarget(PushManager2.getInstance(context).getPushCategory());
            
            PushReceiverMsgHandleManager.getInstance().onBind(context, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Decodes the raw payload as UTF-8 text before handing it on. A null array or a handler
     * exception is caught and printed, so onMessageReceived may not run.
     */
    public void dispatchMessage(Context context, String msgId, byte[] msgContent) {
        try {
            String content = new String(msgContent, "utf-8");
            ReceiverMsg m = new ReceiverMsg();
            m.setPushTarget(PushCategory.XPUSH);
            m.setContent(content);
            
            PushReceiverMsgHandleManager.getInstance().onMessageReceived(context, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the other dispatchers, nothing here is wrapped in try/catch, so an exception from the
     * handler leaves onReceive.
     */
    public void dispatchNotificationClick(Context context, String title, String content) {
        ReceiverMsg m = new ReceiverMsg();
        m.setPushTarget(PushCategory.XPUSH);
        m.setContent(content);
        m.setTitle(title);
        
        PushReceiverMsgHandleManager.getInstance().onNotificationClick(context, m);
    }
    
    public void dispatchStateChanged(Context context, int state) {
        ReceiverMsg m = new ReceiverMsg();
        m.setPushTarget(PushCategory.XPUSH);
        // The numeric state travels as its decimal string, e.g. 1001 becomes "1001".
        m.setContent("" + state);
        
        PushReceiverMsgHandleManager.getInstance().onStateChanged(context, m);
    }
    
    /**
     * Builds the same did/appId/errorCode JSON as dispatchBind but keeps XPUSH as the target
     * rather than asking PushManager2.
     */
    public void dispatchUnbind(Context context, String did, String appId, int errorCode) {
        ReceiverMsg m = new ReceiverMsg();
        m.setPushTarget(PushCategory.XPUSH);
        
        JSONObject json = new JSONObject();
        try {
            json.put("did", did);
            json.put("appId", appId);
            json.put("errorCode", errorCode);
            m.setContent(json.toString());
            
            PushReceiverMsgHandleManager.getInstance().onUnBind(context, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
