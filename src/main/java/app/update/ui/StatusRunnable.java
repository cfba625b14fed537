/*
 * Replays a captured status and response on callback when run. It does no thread switching itself,
 * so the call happens on whichever thread executes it.
 */
package app.update.ui;

import com.huawei.hms.update.a.a.b_2;
import com.huawei.hms.update.a.a.c_2;

public final class StatusRunnable implements Runnable {

    public final b_2 callback;
    public final int status;
    public final c_2 response;

    public StatusRunnable(b_2 callback, int status, c_2 response) {
         this.callback = callback;
         this.status = status;
         this.response = response;
    }

     @Override
    public void run() {
         callback.a(status, response);
     }
}
