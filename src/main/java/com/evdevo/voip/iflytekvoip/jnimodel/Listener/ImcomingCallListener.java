/*
 * Relays an incoming call to an Android Handler. Only the two-argument onMessage acts: it logs,
 * then posts message 32 with the call id in arg1 and the media type in arg2. The other overloads
 * ignore their input.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;
import android.os.Message;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class ImcomingCallListener implements NListener {

    public final String TAG = "ImcomingCallListener";

    public Handler mHander = null;

    public ImcomingCallListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int i) {

    }

    @Override
    public void onMessage(int i, int i1) {
        IVLog.i(TAG, TAG + " onMessage, callId = " + i + ", mediatype" + "=" + i1);
        Message msg = new Message();
        msg.what = 32;
        msg.arg1 = i;
        msg.arg2 = i1;
        mHander.sendMessage(msg);
    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
