/*
 * Small UTF-8 file helpers that always close their stream and ignore errors from close.
 */
package com.iflytek.pushclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {
    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized from the file length when it is opened; if the file grows in the meantime,
            // only that length is read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // Stops when the buffer is full or read returns 0 or -1. Only the bytes read are
            // decoded, so an empty file gives an empty string.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /** Creates dir/name (and dir) if missing; true if the file exists afterwards. */
    public static boolean createNewFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, name);
        return file.exists() || file.createNewFile();
    }

    public static void writeFile(File file, String value) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // FileOutputStream truncates an existing file, and a null value leaves it empty.
            out.write(value == null ? new byte[0] : value.getBytes("UTF-8"));
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
