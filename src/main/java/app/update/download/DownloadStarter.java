/*
 * run() wraps downloader in a DownloadCallbackDispatcher, so updater.a reports back to downloader
 * on the main thread.
 */
package app.update.download;

import com.huawei.hms.update.a.a.a_2;
import com.huawei.hms.update.a.a.b_2;
import com.huawei.hms.update.a.a.c_2;

public class DownloadStarter implements Runnable {
    public final com.huawei.hms.update.a.c_2 updater;
    public final b_2 downloader;
    public final c_2 request;

    public DownloadStarter(com.huawei.hms.update.a.c_2 updater, b_2 downloader, c_2 request) {
        this.updater = updater;
        this.downloader = downloader;
        this.request = request;
    }

    @Override
    public void run() {
        a_2 root = updater.a;
        // A new dispatcher is made on each run, all forwarding to the same downloader.
        DownloadCallbackDispatcher dispatcher = new DownloadCallbackDispatcher(downloader);
        root.a(dispatcher, request);
    }
}
