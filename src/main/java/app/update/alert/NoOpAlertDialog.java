/*
 * Alert dialog subclass whose a(listener) does not call the superclass; it calls the listener's a
 * when one is given, then logs through a_2.c.
 */
package app.update.alert;

import android.content.Context;

public class NoOpAlertDialog extends com.huawei.updatesdk.support.f.a_2 {

    public NoOpAlertDialog(Context context, String title, CharSequence text) {
        super(context, title, text);
    }

    @Override
    public void a( com.huawei.updatesdk.support.f.a_2.b_2 dialogButtonListener) {
        if(dialogButtonListener != null) {
            dialogButtonListener.a();
        }
        com.huawei.updatesdk.sdk.a.c.a.a.a_2.c("DumbBaseAlertDialog","nothing to do");
    }
}
