package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.hms.b.a_2;

/**
 * Back button listening class
 *
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {

    public final a_2 host;

    public BackKeyListener(a_2 host) {
        this.host = host;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing the back button is consumed and forwarded to the host
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            host.a();
            return true;
        }
        // Other keys, and the back key press-down, return false so the dialog's default handling
        // still runs.
        return false;
    }
}
