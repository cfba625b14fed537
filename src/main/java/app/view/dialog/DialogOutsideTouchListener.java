/*
 * Closes the dim dialog with an animation on any touch outside it, notifies the dialog of that
 * cause, and detaches itself.
 */
package app.view.dialog;

import android.view.MotionEvent;

import com.iflytek.pl.lib.service.view.dialog.impl.BaseDimDialog;
import com.iflytek.pl.lib.service.view.dialog.impl.OutsideRealDialog;

public class DialogOutsideTouchListener implements OutsideRealDialog.OnTouchOutsideListener {
    
    public final BaseDimDialog dialog;
    
    public DialogOutsideTouchListener(BaseDimDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public boolean onTouchOutside(final OutsideRealDialog outsideDialog, final MotionEvent event) {
        
        // The dismiss starts before the outside-touch callback, so that callback runs while the
        // dismiss animation is under way.
        dialog.dismissWithAnim();
        dialog.onDismissByTouchOutside();
        
        // 注销引用
        OutsideRealDialog dialobj = (OutsideRealDialog) dialog.getDialog();
        dialobj.setOnTouchOutsideListener(null);
        
        // The outside touch is always consumed.
        return true;
    }
}
