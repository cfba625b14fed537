/*
 * Calls owner.e() on every click of the button it is attached to, ignoring dialog and which.
 */
package app.update.ui;

import android.content.DialogInterface;

import com.huawei.hms.update.e.n;

public class PositiveNoticeListener implements DialogInterface.OnClickListener {
    public final n owner;
    public PositiveNoticeListener(n owner){
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.e();
    }
}
