/*
 * Signals a remote hang-up to an Android Handler with empty message 37. The success argument is
 * logged but does not change which message is sent. The two- and three-argument overloads do
 * nothing.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class RemoteHangUpListener implements NListener {

    public final String TAG = "RemoteHangUpListener";

    public Handler mHander = null;

    public RemoteHangUpListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int success) {
        IVLog.i(TAG, TAG + " onMessage, success = " + success);
        mHander.sendEmptyMessage(37);
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
