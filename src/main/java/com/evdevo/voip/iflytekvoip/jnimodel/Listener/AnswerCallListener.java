/*
 * Forwards an answer-call result from the three-argument NListener callback to an Android Handler.
 * Success 0 sends message 30 with isaccept in arg1 and mobileMediaType in arg2, and any other
 * value sends an empty message 31. The other overloads ignore their input.
 */
package com.evdevo.voip.iflytekvoip.jnimodel.Listener;

import android.os.Handler;
import android.os.Message;

import com.evdevo.voip.iflytekvoip.jnimodel.IVLog;
import com.evdevo.voip.iflytekvoip.jnimodel.NListener;

public class AnswerCallListener implements NListener {

    public final String TAG = "AnswerCallListener";

    public Handler mHander = null;

    /**
     * The handler is used on every forwarded callback, so it must be non-null before one arrives.
     */
    public AnswerCallListener(Handler handler) {
        this.mHander = handler;
    }

    @Override
    public void onMessage(int i) {

    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onMessage(int success, int isaccept, int mobileMediaType) {
        IVLog.i(TAG, TAG + " onMessage, success = " + success + ", type = " + isaccept + ", dir = " + mobileMediaType);
        if (success == 0) {
            Message msg = new Message();
            msg.what = 30;
            msg.arg1 = isaccept;
            msg.arg2 = mobileMediaType;
            mHander.sendMessage(msg);
        } else {
            mHander.sendEmptyMessage(31);
        }
    }
}
