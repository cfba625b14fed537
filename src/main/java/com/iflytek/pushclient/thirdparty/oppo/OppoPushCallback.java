/*
 * Turns an OPPO register code into an OPUSH ReceiverMsg whose status is that code.
 */
package com.iflytek.pushclient.thirdparty.oppo;

import android.content.Context;

import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.Utility;

/** Receives the OPPO register result: a register id is stored and reported, a failure reported. */
public class OppoPushCallback {
    private final Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    public void onRegister(int code, String regId) {
        ReceiverMsg msg = new ReceiverMsg();
        msg.setPushTarget(PushCategory.OPUSH);
        msg.setStatus(code);
        // Only code 0 counts as success: the register id goes into content, is sent on by
        // Utility.sendRegisterInfo and is stored through setRegId. Any other code, such as -2,
        // goes to onRegistration.
        if (code == 0) {
            msg.setContent(regId);
            Utility.sendRegisterInfo(context, regId);
            PushReceiverMsgHandleManager.getInstance(context).setRegId(context, msg);
        } else {
            PushReceiverMsgHandleManager.getInstance(context).onRegistration(context, msg);
        }
    }
}
