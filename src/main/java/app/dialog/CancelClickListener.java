/*
 * Click listener that ignores both the dialog and which button was pressed, and calls the host's
 * a() on every click.
 */
package app.dialog;

import android.content.DialogInterface;

import com.huawei.hms.b.a_2;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final a_2 host;

    public CancelClickListener(a_2 host) {
        this.host = host;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.a();
    }

}
