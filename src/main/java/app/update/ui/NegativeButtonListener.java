/*
 * Calls owner.b() on every click of the button it is attached to, ignoring the dialog and which
 * arguments.
 */
package app.update.ui;

import android.content.DialogInterface;

import com.huawei.hms.update.e.e_2.a_2;

public class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final a_2 owner;
    public NegativeButtonListener(a_2 owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.b();
    }
}
