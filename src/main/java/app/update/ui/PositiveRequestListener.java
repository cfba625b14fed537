/*
 * Calls owner.e() on every click of the button it is attached to, ignoring the dialog and which
 * arguments.
 */
package app.update.ui;

import android.content.DialogInterface;

import com.huawei.hms.update.e.q;

public class PositiveRequestListener implements DialogInterface.OnClickListener {
    public final q.a_2 owner;
    public PositiveRequestListener(q.a_2 owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.e();
    }
}
