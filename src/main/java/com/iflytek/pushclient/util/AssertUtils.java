/*
 * Reads a named asset file from the app's assets into a single string. Read failures are logged
 * and turned into whatever text was gathered before them.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssertUtils
{
    /**
     * Lines are joined with no separator, because readLine drops line endings, so a file holding
     * "a\nb" yields "ab". Any exception, such as a missing asset, is logged and leaves result as
     * read so far, possibly "".
     */
    public static String readFromAssets(Context context, String fileName)
    {
        XpushLog.d("AssertUtils", "filename = " + fileName);
        String result = "";
        
        InputStreamReader inputStreamReader = null;
        try
        {
            AssetManager assetManager = context.getResources().getAssets();
            inputStreamReader = new InputStreamReader(assetManager.open(fileName));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bufReader.readLine()) != null)
            {
                result += line;
            }
            // Logs the whole content at info level, so large assets produce large log entries.
            XpushLog.i("AssertUtils", "result is:" + result);
        }
        catch (Exception e)
        {
            XpushLog.d("AssertUtils", "getFromAssets | read " + fileName + ", error", e);
        }
        finally
        {
            // Closing the reader also closes the asset stream it wraps. A close error is ignored
            // because result is already complete.
            if (inputStreamReader != null)
            {
                try
                {
                    inputStreamReader.close();
                }
                catch (IOException e)
                {
                    // Suppress
                }
            }
        }
        
        return result;
    }
}
