/*
 * On cancellation this listener calls the host's c(), while the cancel-click and back-key
 * listeners both call a().
 */
package app.dialog;

import android.content.DialogInterface;

import com.huawei.hms.b.a_2;

/**
 * Cancellation callback for the dialog
 *
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final a_2 host;

    public DialogCancelListener(a_2 host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.c();
    }
}
