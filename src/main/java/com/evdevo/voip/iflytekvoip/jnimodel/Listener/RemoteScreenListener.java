/*
 * Passes the remote side's landscape value to an Android Handler. onMessage(int) logs it and posts
 * message 35 with the value unchanged in arg1, leaving its meaning to the handler. The two- and
 * three-argument overloads ignore their input.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;
import android.os.Message;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class RemoteScreenListener implements NListener{

    public final String TAG = "RemoteScreenListener";

    public Handler mHander = null;

    public RemoteScreenListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int remoteLandscape) {
        IVLog.i(TAG, TAG + " onMessage, remoteLandscape = " + remoteLandscape);
        Message msg = new Message();
        msg.what = 35;
        msg.arg1 = remoteLandscape;
        mHander.sendMessage(msg);
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
