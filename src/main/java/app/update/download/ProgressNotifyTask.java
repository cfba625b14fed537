/*
 * Holds the four progress arguments captured when the dispatcher was called, and replays them on
 * delegate when run on the main thread.
 */
package app.update.download;

import java.io.File;

public class ProgressNotifyTask implements Runnable {
    public final DownloadCallbackDispatcher outer;
    public final int status;
    public final int received;
    public final int total;
    public final File file;

    public ProgressNotifyTask(DownloadCallbackDispatcher dispatcher, int status, int received, int total, File file) {
        this.outer = dispatcher;
        this.status = status;
        this.received = received;
        this.total = total;
        this.file = file;
    }

    @Override
    public void run() {
        // Runs on the main looper because the dispatcher posts it there.
        outer.delegate.a(status, received, total, file);
    }
}
