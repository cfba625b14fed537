/*
 * Forwards a transport state to an Android Handler. onMessage(int) logs the state and posts
 * message 39 with the state unchanged in arg1, so only the handler decides what each state means.
 * The two- and three-argument overloads do nothing.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;
import android.os.Message;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class TransportStateListener implements NListener{

    public final String TAG = "TransportStateListener";

    public Handler mHander = null;

    public TransportStateListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int state) {
        IVLog.i(TAG, TAG + " onMessage, state = " + state);
        Message msg = new Message();
        msg.what = 39;
        msg.arg1 = state;
        mHander.sendMessage(msg);
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
