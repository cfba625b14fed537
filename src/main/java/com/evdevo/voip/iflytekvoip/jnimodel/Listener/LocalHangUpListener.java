/*
 * Turns a local hang-up callback into an empty Handler message 36. The success value is only
 * logged, so the same message goes out for any value. The other two overloads do nothing.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class LocalHangUpListener implements NListener {

    public final String TAG = "LocalHangUpListener";

    public Handler mHander = null;

    public LocalHangUpListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int success) {
        IVLog.i(TAG, TAG + " onMessage, success = " + success);
        mHander.sendEmptyMessage(36);
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }

}
