/*
 * Calls owner.d() whenever the dialog it is attached to is cancelled; the dialog argument is
 * ignored.
 */
package app.update.ui;

import android.content.DialogInterface;

import com.huawei.hms.update.e.b_2;

public class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final b_2 owner;
    public CancelDialogListener(b_2 owner){
        this.owner = owner;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.d();
    }
}
