/*
 * Small file helpers: read a whole file into memory, and create a file along with its missing
 * parent folders.
 */
package com.iflytek.pl.lib.service.camera.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's whole content; an empty array when it can't be read. */
    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure gives the same empty array as an empty file, so callers cannot tell
            // the two apart.
            return new byte[0];
        }
    }

    /** Makes sure the file exists, creating its parent folders; true when it exists afterwards. */
    public static boolean createOrExistsFile(String filePath) {
        // A null path is refused before any File is built.
        if (filePath == null) return false;
        File file = new File(filePath);
        // An existing directory at the path counts as failure.
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        // Parent folders are created only when missing; if creating them fails, the method returns
        // false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            // Returns false when the file appears between the exists check and this call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
