package app.dialog;

import android.content.DialogInterface;

import com.huawei.hms.b.a_2;

/**
 * Click callback for the confirm button of the dialog
 *
 */
public class OkClickListener implements DialogInterface.OnClickListener {
    public final a_2 host;

    public OkClickListener(a_2 host) {
        this.host = host;
    }


    /**
     * Forwards every confirm click to the host, whatever the dialog or button index.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.d();
    }
}
