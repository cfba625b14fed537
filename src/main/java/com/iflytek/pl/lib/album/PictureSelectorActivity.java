/*
 * Stands between the caller and the system content picker. onCreate launches ACTION_GET_CONTENT
 * once. onActivityResult gathers the returned URIs and caps them at the requested maximum. It then
 * copies them into the cache on a background thread. When the copies are done, the UI thread posts
 * the result to whichever instance sCurrent points at and finishes it. sCurrent is set in onCreate
 * and cleared in onDestroy, so a recreated instance still receives the result.
 */
package com.iflytek.pl.lib.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.pl.lib.album.config.PictureMimeType;
import com.iflytek.pl.lib.album.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Invisible screen between the caller and the system picker: copies each picked image into the
 * app's cache (and a compressed JPEG when asked) and hands the caller their paths.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME = "mime", EXTRA_COMPRESS = "compress", EXTRA_MAX = "max";
    private static final int PICK = 1;
    private static final int MAX_SIDE = 1280;
    /**
     * Static so the background copy can reach the instance alive when it finishes, not the one
     * that started it; onDestroy clears it only if it still points at itself.
     */
    private static PictureSelectorActivity sCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = this;
        // On recreation the picker has already been launched, and its result will reach this new
        // instance, so launching it again would open a second picker.
        if (savedInstanceState != null) return;
        // The requested maximum decides EXTRA_ALLOW_MULTIPLE; with the default of 1, the picker
        // allows a single item only.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(PictureMimeType.mimeOf(getIntent().getIntExtra(EXTRA_MIME, PictureMimeType.TYPE_IMAGE)))
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled picker or a missing intent finishes with RESULT_CANCELED, and the caller
        // gets no extra.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        // Multiple selections arrive as ClipData, a single one as getData; if neither is present
        // the list stays empty and an empty result is returned.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Extras are read on the UI thread and captured as finals for the worker; for example, 12
        // picked URIs with a max of 9 keep only the first 9.
        final int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        final boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        // Copying and compressing touch files and decode bitmaps, so this work runs off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LocalMedia> result = copyAll(uris.subList(0, Math.min(max, uris.size())), compress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PictureSelectorActivity current = sCurrent;
                        // Null when the activity was destroyed without a replacement; the result
                        // is then dropped.
                        if (current == null) return;
                        current.setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
                        current.finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (sCurrent == this) sCurrent = null;
        super.onDestroy();
    }

    /**
     * Copies each URI into cache/album as <stamp>_<index>.jpg; all files in a batch share one
     * timestamp, and the index is the URI's position, so a failed copy leaves a gap in the
     * numbering.
     */
    private ArrayList<LocalMedia> copyAll(List<Uri> uris, boolean compress) {
        File dir = new File(getCacheDir(), "album");
        // The mkdirs result is ignored; if the folder is missing, the FileOutputStream below fails
        // and every item is skipped.
        dir.mkdirs();
        ArrayList<LocalMedia> result = new ArrayList<>();
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < uris.size(); i++) {
            File file = new File(dir, stamp + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception e) {
                // Any failure to open or copy a URI skips that item only, so the result can be
                // shorter than the selection.
                continue;
            }
            // compressPath stays null unless compression was requested; it is also null when
            // compression fails.
            result.add(new LocalMedia(file.getAbsolutePath(), compress ? compress(file) : null));
        }
        return result;
    }

    /** Scales the longer side down to at most 1280 px and writes a JPEG at quality 80. */
    private static String compress(File file) {
        // The first decode reads only the dimensions, without allocating pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) return null;
        // Writes next to the copy with an _c suffix, so 1700_0.jpg becomes 1700_0_c.jpg.
        File out = new File(file.getParent(), file.getName().replace(".jpg", "_c.jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Frees the bitmap's pixels whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
