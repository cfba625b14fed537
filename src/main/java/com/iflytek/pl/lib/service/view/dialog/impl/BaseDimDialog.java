/*
 * Fades the window dim from 0 to dimAmount on the first start and back to 0 on close. Back presses
 * and outside touches reach this dialog through the listeners it is given in onCreateDialog. Both
 * fades run through animateDim, which keeps a single animator and records whether the current fade
 * ends in a dismissal. clearRefOnDestroy stops the animator after removing its listeners.
 */
package com.iflytek.pl.lib.service.view.dialog.impl;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import app.view.dialog.DialogAnimEndListener;
import app.view.dialog.DialogBackKeyListener;
import app.view.dialog.DialogOutsideTouchListener;

/**
 * Dialog whose background dim fades in when shown and fades out before it closes, on Back or on a
 * touch outside.
 */
public class BaseDimDialog extends EasyDialog<BaseDimDialog> {
    public float dimAmount = 0.5f;
    public long duration = 200;
    public ValueAnimator animator;
    public boolean dismissOnAnimEnd;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OutsideRealDialog dialog = new OutsideRealDialog(getActivity(), getTheme());
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnTouchOutsideListener(new DialogOutsideTouchListener(this));
        dialog.setOnKeyListener(new DialogBackKeyListener(this));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // animator is null only before the first fade, so a restart of a dialog that is already
        // shown does not fade in again.
        if (animator == null) animateDim(0f, dimAmount, false);
    }

    /** Back is consumed: the dialog closes with its fade. */
    public boolean onBackPressed() {
        return true;
    }

    public void onDismissByTouchOutside() {
    }

    public void dismissWithAnimBackPress() {
        dismissWithAnim();
    }

    public void dismissWithAnim() {
        // Once a closing fade has started, further calls do nothing.
        if (dismissOnAnimEnd) return;
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // Fades from the window's present dim, so a close during the fade-in carries on from
        // there, e.g. from 0.3 down to 0 over duration.
        animateDim(window == null ? 0f : window.getAttributes().dimAmount, 0f, true);
    }

    private void animateDim(float from, float to, boolean dismissAtEnd) {
        // Only one fade runs at a time, so an older one is cancelled first.
        if (animator != null) animator.cancel();
        dismissOnAnimEnd = dismissAtEnd;
        animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Window window = getDialog() == null ? null : getDialog().getWindow();
                if (window != null) window.setDimAmount((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new DialogAnimEndListener(this));
        animator.start();
    }

    @Override
    public void clearRefOnDestroy() {
        super.clearRefOnDestroy();
        if (animator != null) {
            // Listeners are removed before cancel, so the cancellation notifies none of them.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
