/*
 * Maps a registration result onto an Android Handler. Success 0 posts empty message 10 and any
 * other value posts 11, and the log line tags the event as login. Only the one-argument callback
 * acts; the others ignore their arguments.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class RegisterListener implements NListener {

    public final String TAG = "RegisterListener";

    public Handler mHander = null;

    public RegisterListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int success) {
        IVLog.i(TAG, "login" + " onMessage, success = " + success);
        if (success == 0) {
            mHander.sendEmptyMessage(10);
        } else {
            mHander.sendEmptyMessage(11);
        }
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
