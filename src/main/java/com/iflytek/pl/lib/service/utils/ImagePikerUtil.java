/*
 * Builds intents to pick an image from the gallery or to capture one with the camera. takePicture
 * uses the fixed path from getCameraFile, deletes any earlier file there, and passes the camera an
 * output URI built for the device's API level.
 */
package com.iflytek.pl.lib.service.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ImagePikerUtil {

    /**
     * Must match a FileProvider authority declared by the app, or FileProvider.getUriForFile
     * throws.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.iflytek.pl.community.fileprovider";

    /**
     * 选择图片。
     */
    public static final Intent choosePicture() {
        // ACTION_PICK with an image MIME type makes the chosen image come back as a content URI in
        // the result.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public static String getCameraFile(Context cxt){
        // 第一步：获取文件夹路径。
        File saveDir = cxt.getExternalFilesDir(null);
        if (saveDir != null) {
            // The file name is fixed, so each capture reuses and overwrites the same file.
            return saveDir.getAbsolutePath() + File.separator + "picker.jpg";
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the public
        // external storage root is used instead.
        return Environment.getExternalStorageDirectory() + File.separator + "picker.jpg";
    }

    /**
     * 照相。
     */
    public static final Intent takePicture(Context cxt) {
        Uri file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 第一步：获取拍照文件。
        File saveDir = new File(getCameraFile(cxt));
        // 删除已存在的旧文件。
        if(saveDir.exists()){
            // The boolean result of delete() is not checked.
            saveDir.delete();
        }
        // 适配Android 7.0以上文件的Uri合成方式。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = FileProvider.getUriForFile(cxt, FILE_PROVIDER_AUTHORITY, saveDir);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            file = Uri.fromFile(saveDir);
        }
        // The camera app writes the full-size image to this URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
        return intent;
    }

}
