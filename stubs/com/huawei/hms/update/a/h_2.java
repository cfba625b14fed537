// Stand-in for Huawei Mobile Services' obfuscated update download task: c is its download record,
// b() its context, a(status, received, total) reports progress to the download callback.
package com.huawei.hms.update.a;

import android.content.Context;

import java.io.File;

public class h_2 {
    public final Record c = new Record();
    private final Context context;
    private final com.huawei.hms.update.a.a.b_2 callback;
    private final File file;

    public h_2(Context context, com.huawei.hms.update.a.a.b_2 callback, File file) {
        this.context = context;
        this.callback = callback;
        this.file = file;
    }

    public Context b() {
        return context;
    }

    public void a(int status, int received, int total) {
        if (callback != null) {
            callback.a(status, received, total, file);
        }
    }

    /** a uri, b size, c hash, d bytes received so far. */
    public static class Record {
        public String a;
        public int b;
        public String c;
        public int d;
    }
}
