/*
 * Dismisses the dim dialog when its animation ends, but only if the dialog's dismissOnAnimEnd flag
 * is set.
 */
package app.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.iflytek.pl.lib.service.view.dialog.impl.BaseDimDialog;

public class DialogAnimEndListener extends AnimatorListenerAdapter {
    
    public final BaseDimDialog dialog;
    
    public DialogAnimEndListener(BaseDimDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        // Dialog采用系统自带的dismiss方法
        if (dialog.dismissOnAnimEnd) {
            // The listeners are cleared before dismiss, so a later run of the same animator does
            // not call dismiss again through this listener.
            dialog.animator.removeAllListeners();
            dialog.dismiss();
        }
    }
}
