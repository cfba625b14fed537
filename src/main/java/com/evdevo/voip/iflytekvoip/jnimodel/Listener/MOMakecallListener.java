/*
 * Reports the result of an outgoing call attempt to an Android Handler. onMessage(int) sends empty
 * message 33 when success is 0 and 34 for any other value, so the handler tells outcomes apart
 * only by the what code. The other overloads are empty.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

/**
 * 功能：主叫方发起呼叫返回结果监听器
 */

public class MOMakecallListener implements NListener {

    public final String TAG = "MOMakecallListener";

    public Handler mHander = null;

    public MOMakecallListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int success) {
        IVLog.i(TAG, TAG + " onMessage, success = " + success);
        if (success == 0) {
            mHander.sendEmptyMessage(33);
        } else {
            mHander.sendEmptyMessage(34);
        }
    }

    @Override
    public void onMessage(int success, int type) {
    }

    @Override
    public void onMessage(int i, int i1, int i2) {

    }
}
