/*
 * Process-wide vivo channel entry point that holds an application context where one exists; start
 * asks the vivo PushClient whether the device supports vivo push and logs the answer.
 */
package com.iflytek.pushclient.thirdparty.vivo;

import android.content.Context;

import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.XpushLog;
import com.vivo.push.PushClient;

/** vivo channel: reports an init failure where the device does not support vivo push. */
public class VivoPush {
    private static VivoPush instance;
    private final Context context;

    private VivoPush(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized VivoPush getInstance(Context context) {
        if (instance == null) {
            instance = new VivoPush(context);
        }
        return instance;
    }

    public void start() {
        boolean support = PushClient.getInstance(context).isSupport();
        XpushLog.d("VivoPush", "start | support = " + support);
        // An unsupported device gets an immediate VPUSH registration report with status -1; a
        // supported one produces no report here.
        if (!support) {
            ReceiverMsg msg = new ReceiverMsg();
            msg.setPushTarget(PushCategory.VPUSH);
            msg.setStatus(-1);
            PushReceiverMsgHandleManager.getInstance(context).onRegistration(context, msg);
        }
    }
}
