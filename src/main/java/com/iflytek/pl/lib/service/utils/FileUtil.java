/*
 * Builds a File in the app's internal files directory named fileName plus ".jpg"; it does not
 * create the file.
 */
package com.iflytek.pl.lib.service.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static File getSaveFile(Context context,String fileName){
        // 构造目标File对象。
        return new File(context.getFilesDir(), fileName + ".jpg");
    }

}
