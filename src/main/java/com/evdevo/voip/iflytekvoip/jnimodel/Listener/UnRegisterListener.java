/*
 * Reports an unregister result to an Android Handler. Success 0 posts empty message 12 and any
 * other value posts 13, parallel to the 10/11 pair in RegisterListener. Only the one-argument
 * callback acts; the other two are empty.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class UnRegisterListener implements NListener{

    public final String TAG = "UnRegisterListener";

    public Handler mHander = null;

    public UnRegisterListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int success) {
        IVLog.i(TAG, "unRegister" + " onMessage, success = " + success);
        if (success == 0) {
            mHander.sendEmptyMessage(12);
        } else {
            mHander.sendEmptyMessage(13);
        }
    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }

}
