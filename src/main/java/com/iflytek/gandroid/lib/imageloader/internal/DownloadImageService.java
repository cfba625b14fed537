/*
 * Blocks on a Glide download-only request for the URL, then copies the cached file into the public
 * Pictures directory under a timestamp name. It then broadcasts a media scan for the copy. The
 * outcome reaches the callback through a main-looper Handler, so a caller on a worker thread gets
 * it on the main thread.
 */
package com.iflytek.gandroid.lib.imageloader.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.iflytek.gandroid.lib.imageloader.callback.LoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads an image through Glide's cache and copies it into the public Pictures folder, then
 * asks the media scanner to add it to the gallery. Run it off the main thread.
 */
public class DownloadImageService implements Runnable {

    private final Context context;
    private final String url;
    private final LoadCallback<File> callback;

    public DownloadImageService(Context context, String url, LoadCallback<File> callback) {
        // Keeping the application context means the runnable holds no Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // get() waits until the file is in Glide's cache, which is why run belongs off the
            // main thread.
            File cached = Glide.with(context).downloadOnly().load(url).submit().get();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File target = new File(dir, System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams even when the copy throws; read returns -1 at
            // end of stream, which ends the loop.
            try (InputStream in = new FileInputStream(cached); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            if (callback != null) main.post(() -> callback.onLoadReady(target));
        } catch (Exception e) {
            if (callback != null) main.post(() -> callback.onLoadFailed(e));
        }
    }
}
