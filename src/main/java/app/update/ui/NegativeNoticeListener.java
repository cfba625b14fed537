/*
 * Calls owner.b() on every click of the button it is attached to, ignoring the dialog and which
 * arguments.
 */
package app.update.ui;

import android.content.DialogInterface;

import com.huawei.hms.update.e.n;

public class NegativeNoticeListener implements DialogInterface.OnClickListener {
    public final n owner;
    public NegativeNoticeListener(n owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.b();
    }
}
