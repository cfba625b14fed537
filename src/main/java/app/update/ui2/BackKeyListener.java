/*
 * Key listener for an update dialog that consumes the back key and then branches on the activity's
 * j flag.
 */
package app.update.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.updatesdk.service.otaupdate.AppUpdateActivity;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final AppUpdateActivity activity;
    public final com.huawei.updatesdk.support.f.a_2 dialog;

    public BackKeyListener(AppUpdateActivity activity, com.huawei.updatesdk.support.f.a_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK and 0 is ACTION_DOWN, so only the back key's down event is
        // handled; anything else returns false for default handling.
        if (keyCode != 4 || event.getAction() != 0) {
            return false;
        }
        if (this.activity.j) {
            this.dialog.c();
            this.activity.c(this.activity.i);
            return true;
        }
        // Same as UpdateDialogCallback.b, except that the dialog's c is called only in the j
        // branch.
        this.activity.l = 4;
        this.activity.finish();
        return true;
    }
}
