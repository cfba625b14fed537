/*
 * Routes the Back key to the dim dialog's own back handling and closes the dialog with an
 * animation when that handling consumes the key.
 */
package app.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.pl.lib.service.view.dialog.impl.BaseDimDialog;

public class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    
    public final BaseDimDialog dialog;
    
    public DialogBackKeyListener(BaseDimDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public boolean onKey(DialogInterface dialogObj, int keyCode, KeyEvent event) {
        // Only the key-up event is acted on, so the matching key-down returns false and one Back
        // press is handled once.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = dialog.onBackPressed();
            // 如果消耗了，就dismiss.这个过程也支持动画
            if (ret) {
                dialog.dismissWithAnimBackPress();
                // 置空引用，引用的释放
                Dialog dialobj = dialog.getDialog();
                dialobj.setOnKeyListener(null);
            }
            
            // Returning false for an unconsumed Back lets the dialog's default key handling run.
            return ret;
        }
        return false;
    }
}
