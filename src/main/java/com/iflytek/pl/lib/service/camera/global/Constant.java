/*
 * Folder under the external storage root for captured and cropped photos, computed once at class
 * load; it ends with a separator so file names can be appended directly.
 */
package com.iflytek.pl.lib.service.camera.global;

import android.os.Environment;

import java.io.File;

/**
 * 拍照裁剪图片的存放目录（以 / 结尾）。
 */
public final class Constant {
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "community" + File.separator + "camera" + File.separator;

    private Constant() {
    }
}
