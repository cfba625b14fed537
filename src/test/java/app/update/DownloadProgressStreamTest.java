/*
 * Exercises DownloadProgressStream against a real cache file and the app's SharedPreferences
 * record, with a b_2 callback that logs each four-argument progress call as {status, received,
 * total}. Each stream is built from task(), which sets fields on the h_2's c before the stream
 * reads them. The tests then read the record back under the keys the stream writes. The first test
 * writes and closes one stream, then opens a second from the saved count; the second test checks
 * where recording stops by size.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.update.a.a.b_2;
import com.huawei.hms.update.a.a.c_2;
import com.huawei.hms.update.a.h_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.update.download.DownloadProgressStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadProgressStreamTest {
    private Context context;
    private File file;
    /**
     * Filled by the callback below and never cleared, but JUnit makes a new test instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<int[]> progress = new ArrayList<int[]>();
    private final b_2 callback = new b_2() {
        @Override
        public void a(int status, c_2 response) {
        }

        @Override
        public void a(int status, int received, int total, File f) {
            progress.add(new int[]{status, received, total});
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        file = new File(context.getCacheDir(), "update.apk");
        // Removes any file a previous test left, so the byte count of the appended file checked at
        // the end starts from zero.
        file.delete();
    }

    private h_2 task() {
        h_2 task = new h_2(context, callback, file);
        task.c.a = "http://update.example/app.apk";
        task.c.b = 10;
        task.c.c = "hash";
        return task;
    }

    /**
     * The preferences file the stream saves into; its name ends in the same "7" that both tests
     * pass as the constructor's last argument.
     */
    private SharedPreferences record() {
        return context.getSharedPreferences("com.huawei.hms.update.DOWNLOAD_RECORD7", 0);
    }

    @Test
    public void recordsProgressAndResumesFromTheRecord() throws Exception {
        DownloadProgressStream first = new DownloadProgressStream(task(), file, 4, 10, "7");
        first.write(new byte[]{1, 2, 3, 4}, 0, 4);
        first.write(new byte[]{5, 6}, 0, 2);
        first.close();
        // the first write saves at once; the second, within a second and incomplete, does not
        assertEquals(4, record().getInt("mReceived", -1));
        assertEquals("http://update.example/app.apk", record().getString("mUri", null));
        assertEquals(10, record().getInt("mSize", -1));
        assertEquals(1, progress.size());
        assertArrayEquals(new int[]{2100, 4, 10}, progress.get(0));

        h_2 resumed = task();
        // Resuming takes the saved count, 4, from the record, and the constructor reads it back as
        // downloadedBytes.
        resumed.c.d = record().getInt("mReceived", 0);
        DownloadProgressStream second = new DownloadProgressStream(resumed, file, 4, 10, "7");
        assertEquals(4, second.downloadedBytes);
        // Marks a save as just made, so only reaching the total of 10 can cause the save asserted
        // below.
        second.lastUpdateTime = System.currentTimeMillis();
        second.write(new byte[]{5, 6, 7, 8, 9, 10}, 0, 6);
        second.close();
        // completion saves even within the second
        assertEquals(10, record().getInt("mReceived", -1));
        assertArrayEquals(new int[]{2100, 10, 10}, progress.get(progress.size() - 1));
        // The file holds six bytes from each stream, 6 + 6 = 12, so the second stream appends to
        // the file rather than overwriting it.
        assertEquals(12, Files.readAllBytes(file.toPath()).length);
    }

    @Test
    public void stopsRecordingPastTwoHundredMegabytes() throws Exception {
        DownloadProgressStream stream = new DownloadProgressStream(task(), file, 4, 300 * 1024 * 1024, "7");
        // Places the count at 200 × 1024 × 1024 = 209,715,200 bytes; one more byte passes it, and
        // neither the record nor the callback sees that write.
        stream.downloadedBytes = 200 * 1024 * 1024;
        stream.write(new byte[]{1}, 0, 1);
        stream.close();
        assertEquals(-1, record().getInt("mReceived", -1));
        assertEquals(0, progress.size());
    }
}
