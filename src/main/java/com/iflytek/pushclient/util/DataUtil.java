/*
 * Holds static byte and file helpers: gzip a file into a sibling ".gz" file, gzip and gunzip byte
 * arrays in memory, and XOR a key over the start of a buffer. Each method opens and closes its own
 * streams. I/O failures are logged or printed and reported as null rather than thrown.
 */
package com.iflytek.pushclient.util;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class DataUtil
{

    /**
     * Writes to fileName plus ".gz", e.g. "log.txt" becomes "log.txt.gz". It returns null when the
     * source cannot be opened or any read, write or close fails.
     */
    public static File compressFile(String fileName)
    {
        File gzipFile = new File(fileName + ".gz");
        FileInputStream in = null;
        GZIPOutputStream gzipOut = null;
        try
        {
            in = new FileInputStream(fileName);
            gzipOut = new GZIPOutputStream(new FileOutputStream(gzipFile));
            int count;
            byte data[] = new byte[1024];
            while ((count = in.read(data, 0, data.length)) != -1)
            {
                gzipOut.write(data, 0, count);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }

            // Closing the GZIPOutputStream writes the gzip trailer, so the file is complete only
            // after this close. A return inside finally replaces the normal result with null.
            if (null != gzipOut)
            {
                try
                {
                    gzipOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return gzipFile;
    }

    /**
     * XORs key[i] into srcData[i] in place for the first key.length bytes and returns the same
     * array. For example, {0x0F, 0x01} with key {0xFF} becomes {0xF0, 0x01}, and applying the key
     * again restores it. A null key, an empty key or a key longer than the data yields null.
     */
    public static final byte[] encrypt(byte[] srcData, byte[] key)
    {
        if ((key == null) || (key.length == 0) || (key.length > srcData.length))
        {
            return null;
        }
        for (int i = 0; i < key.length; i++)
        {
            srcData[i] ^= key[i];
        }
        return srcData;
    }

    public static byte[] gZip(byte[] data)
    {
        byte[] b = null;
        ByteArrayInputStream bis = null;
        GZIPOutputStream gzos = null;
        ByteArrayOutputStream bos = null;
        try
        {
                bis = new ByteArrayInputStream(data);
                bos = new ByteArrayOutputStream();
                gzos = new GZIPOutputStream(bos);
                // the read buffer is also the result variable until compression completes
                b = new byte[8192];
                int len;
                while ((len = bis.read(b)) != -1)
                {
                    gzos.write(b, 0, len);
                }
                // finish() writes the remaining deflated data and the trailer into bos, so
                // toByteArray below sees a complete gzip stream.
                gzos.finish();
                // Build.VERSION.SDK is parsed as an int, so a NumberFormatException is possible
                // and is caught below. The flush is skipped only when the value is 19.
                if (Integer.parseInt(Build.VERSION.SDK) != 19) {
                    gzos.flush();
                }
                b = bos.toByteArray();
        }
        catch (IOException e)
        {
            XpushLog.e("DataUtil", "gZip() error!", e);
        }
        catch (NumberFormatException e)
        {
            XpushLog.e("DataUtil", "gZip() error!", e);
        }
        finally
        {
            if (gzos != null) {
                try
                {
                    gzos.close();
                }
                catch (IOException localIOException4) {}
    
            }
            if (bos != null) {
                try
                {
                    bos.flush();
                    bos.close();
                }
                catch (IOException localIOException5) {}
            }
            if (bis != null) {
                try
                {
                    bis.close();
                }
                catch (IOException localIOException6) {}
            }
        }
        return b;
    }
    
    /**
     * Returns the decompressed bytes trimmed to their exact length. Input that is not valid gzip
     * makes the GZIPInputStream constructor or a read throw IOException, which is logged, and null
     * is returned.
     */
    public static byte[] unGZip(byte[] data) {
        byte[] b = null;
        ByteArrayInputStream bis = null;
        GZIPInputStream gzin = null;
        DataInputStream din = null;
        // The output buffer starts at 100 times the input size, e.g. 5000 bytes for 50 bytes of input,
        // and doubles whenever it fills.
        byte[] ubuf = new byte[data.length * 100];
        try {
            bis = new ByteArrayInputStream(data);
            gzin = new GZIPInputStream(bis);
            din = new DataInputStream(gzin);
            int ubyte = 0;
            int len = 0;
            // Each read fills the free space after len. Because the buffer doubles as soon as it
            // is full, the free space is never zero at the next read.
            while ((ubyte = din.read(ubuf, len, ubuf.length - len)) != -1) {
                len += ubyte;
                // Doubling keeps reads going on large outputs, e.g. 5000 bytes grows to 10000,
                // then 20000.
                if (len == ubuf.length) ubuf = Arrays.copyOf(ubuf, ubuf.length * 2);
            }
            b = new byte[len];
            System.arraycopy(ubuf, 0, b, 0, len);
        } catch (IOException e) {
            XpushLog.e("DataUtil", "unGZip() error!", e);
        }
        finally {
            if (din != null) {
                try {
                    din.close();
                }catch (IOException e) {}
            }
            if (bis != null) {
                try {
                    bis.close();
                }catch (IOException e) {}
            }
            if (gzin != null) {
                try {
                    gzin.close();
                }catch (IOException e) {}
            }
        }
        return b;
    }
    
}
