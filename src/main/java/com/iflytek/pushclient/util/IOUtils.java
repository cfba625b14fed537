/*
 * closeQuietly does nothing for null and swallows any exception that close throws, so it can be
 * called from finally blocks.
 */
package com.iflytek.pushclient.util;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
            // ignore
        }
    }
}
