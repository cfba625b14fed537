/*
 * Holds a status and response captured by the dispatcher and replays them on delegate when run.
 */
package app.update.download;

import com.huawei.hms.update.a.a.c_2;

public class StatusNotifyTask implements Runnable {
    public final DownloadCallbackDispatcher outer;
    public final int status;
    public final c_2 response;

    public StatusNotifyTask(DownloadCallbackDispatcher dispatcher, int status, c_2 response) {
        this.outer = dispatcher;
        this.status = status;
        this.response = response;
    }

    @Override
    public void run() {
        outer.delegate.a(status, response);
    }
}
