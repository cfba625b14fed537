/*
 * Counts bytes as the superclass writes them. About once a second, and again when the count equals
 * totalSize, it saves the task's record fields to SharedPreferences and reports the count to the
 * task. The count starts from the task's stored received value, so a resumed download keeps
 * counting from there.
 */
package app.update.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.update.a.b_2;
import com.huawei.hms.update.a.h_2;

import java.io.File;
import java.io.IOException;

public class DownloadProgressStream extends b_2 {
    public final h_2 task;
    public final int totalSize;
    public final String recordId;
    public long lastUpdateTime = 0;
    public int downloadedBytes;

    public DownloadProgressStream(h_2 task, File file, int bufferSize, int totalSize, String recordId) {
        super(file, bufferSize);
        this.task = task;
        this.totalSize = totalSize;
        this.recordId = recordId;
        this.downloadedBytes = task.c.d;
    }

    // Persists the download record and reports the progress.
    public final void saveProgress(int received) {
        task.c.d = received;
        Context context = task.b();
        // Each recordId gets its own preferences file, opened with mode 0 (private).
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.hms.update.DOWNLOAD_RECORD" + recordId, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mUri", task.c.a);
        editor.putInt("mSize", task.c.b);
        editor.putString("mHash", task.c.c);
        editor.putInt("mReceived", task.c.d);
        // commit() writes synchronously, so the record is stored before progress is reported.
        editor.commit();
        task.a(2100, received, totalSize);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);
        downloadedBytes += count;
        // Progress is no longer recorded past 200 MB.
        if(downloadedBytes > (200 * 1024 * 1024)) {
            return;
        }
        long now = System.currentTimeMillis();
        // lastUpdateTime starts at 0, so the first write under the limit saves at once; with
        // lastUpdateTime 10000, now 10800 skips and now 11001 saves.
        if(Math.abs(now - lastUpdateTime) > 1000) {
            lastUpdateTime = now;
            saveProgress(downloadedBytes);
        }
        // If the timed save also fired on this write, the record is saved twice.
        if (downloadedBytes == totalSize) {
            saveProgress(downloadedBytes);
        }
    }
}
