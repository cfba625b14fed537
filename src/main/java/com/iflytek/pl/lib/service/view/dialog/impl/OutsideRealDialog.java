/*
 * Extends AppCompatDialog to report touches outside its window to an OnTouchOutsideListener, which
 * can consume them before the default cancel-on-outside handling runs. setCanceledOnTouchOutside
 * keeps a local copy of the flag, because onTouchEvent only looks for outside touches while it is
 * set.
 */
package com.iflytek.pl.lib.service.view.dialog.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

public class OutsideRealDialog extends AppCompatDialog {
    /**
     * Mirrors the value passed to setCanceledOnTouchOutside; while false, outside touches never
     * reach the listener.
     */
    public boolean cancelableOnTouchOutside = false;
    public OutsideRealDialog.OnTouchOutsideListener touchOutsideListener;

    public OutsideRealDialog(Context context) {
        super(context);
    }

    public OutsideRealDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onDetachedFromWindow() {
        // References are cleared before super so the detached dialog keeps no listeners. The
        // dismiss listener stays: the window detaches before the dismiss message is sent.
        touchOutsideListener = null;
        setOnCancelListener(null);
        setOnKeyListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is checked. Event coordinates are relative to the window, so a touch
        // counts as outside when it lies more than the window touch slop beyond the decor view's
        // edges. For example, with a 300-pixel-wide decor view and a slop of 8, x = 309 is outside
        // but x = 305 is not.
        if (cancelableOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = getContext();
            Window window = getWindow();
            boolean isOutside = false;
            if (window != null) {
                int x = (int)event.getX();
                int y = (int)event.getY();
                int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                View decorView = getWindow().getDecorView();
                isOutside = x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
            }

            // A listener returning true consumes the touch. Otherwise super handles it, which may
            // cancel the dialog.
            if (isOutside && getWindow() != null && getWindow().peekDecorView() != null && touchOutsideListener != null) {
                if (touchOutsideListener.onTouchOutside(this, event)) {
                    return true;
                }

                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The flag is also kept here because onTouchEvent reads this copy.
        cancelableOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
        touchOutsideListener = listener;
    }

    public interface OnTouchOutsideListener {
        boolean onTouchOutside(OutsideRealDialog dialog, MotionEvent event);
    }
}
