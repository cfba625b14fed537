/*
 * Reads one response frame from a push stream. A single 'A' byte is an ack and ends the read. Any
 * other non-zero byte starts an HTTP-style status line, followed by header lines up to a blank
 * line and a body sized by Content-Length. readLine ends each line at \r and consumes one more
 * byte, so readHeaders and readBody start just past each line break.
 */
package com.iflytek.pushclient.http;

import com.iflytek.pushclient.util.XpushLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpResponseParser
{   
    public static HttpResponse parse(InputStream inputStream)
    throws IOException
    {
        // This one byte decides the frame type; -1 (end of stream) and 0 both fail with
        // IOException.
        int b = inputStream.read();
        XpushLog.d("HttpResponseParser", "readResponse | " + (byte)b);
        if (b == 0 || b == -1)
        {
        	XpushLog.d("HttpResponseParser", "readResponse | b = 0 or -1, it's exception");
            throw new IOException("the reader return -1");
        }
        else if (b == 0x41)
        {
        	// 单字节'A'为ack包
        	XpushLog.d("HttpResponseParser", "readResponse | packet: A");
        	HttpResponse res = new HttpResponse();
        	res.setAck(true);
        	
        	return res;
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // The byte already read belongs to the status line, so it goes into the buffer before
        // readLine continues.
        bao.write(b);
        String statusLine = readLine(inputStream, bao);
        XpushLog.d("HttpResponseParser", "readResponse | statusLine = " + statusLine);
        Map<String, String> headers = readHeaders(inputStream);
        byte[] body = readBody(inputStream, headers.get("Content-Length"));
        
        return new HttpResponse(statusLine, headers, body);
    }
    
    /**
     * 读一行数据，读到\r后再读掉其后的一个字节，返回的String不含回车和换行。
     *
     * @param bao 存放本行数据，可已写入行首的字节
     * @throws IOException 读取异常，可以抛出，不处理
     */
    private static String readLine(InputStream inputStream, ByteArrayOutputStream bao)
    throws IOException
    {
        int b;
        while (true)
        {
            b = inputStream.read();
            if (b == -1)
            {
                throw new IOException("the reader return -1");
            }
            if (b == '\r')
            {
                // The byte after \r is discarded without checking that it is \n, and end of stream
                // at that point goes unnoticed.
                b = inputStream.read();
                break;
            }
            bao.write(b);
        }
        bao.flush();
        // Decodes with the platform default charset.
        String line = bao.toString();
        bao.close();
        
        return line;
    }
    
    /**
     * 读取http头部
     */
    private static Map<String, String> readHeaders(InputStream inputStream)
    throws IOException
    {
        Map<String, String> headers = new HashMap<String, String>();
        while (true)
        {
            String line = readLine(inputStream, new ByteArrayOutputStream());
            XpushLog.d("HttpResponseParser", "readLine | " + line);
            // "\r\n"
            if ("".equals(line))
            {
                break;
            }
            else
            {
                // A repeated header name keeps its last value. A value containing ": " is cut at
                // that point, and a line without ": " makes tmp[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] tmp = line.split(": ");
                headers.put(tmp[0], tmp[1]);
            }
        }
        return headers;
    }
    
    /**
     * 读取http的body部分
     */
    private static byte[] readBody(InputStream inputStream, String contentLengthString)
    throws IOException
    {
        // Throws NumberFormatException when Content-Length is missing (null) or not a number.
        int contentLength = Integer.valueOf(contentLengthString);
        XpushLog.d("HttpResponseParser", "readResponse | contentLength = " + contentLength);
        
        if (contentLength < 0)
        {
            throw new IOException("invalid Content-Length: " + contentLength);
        }
        if (contentLength == 0)
        {
            return new byte[0];
        }
        
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For example, Content-Length 10000 gives an 8192-byte buffer, and after a full first read
        // the loop asks for the remaining 1808.
        byte[] temp = new byte[Math.min(contentLength, 8192)];
        int len;
        len = inputStream.read(temp, 0, temp.length);
        // Only the first read must return data; later, a read of -1 ends the loop quietly, so the
        // body can be shorter than Content-Length.
        if (len == 0 || len == -1)
        {
        	XpushLog.d("HttpResponseParser", "readResponseBody | len = 0 or -1, it's exception");
            throw new IOException("the reader return -1");
        }
        body.write(temp, 0, len);
        int remaining = contentLength - len;
        while (remaining > 0)
        {
            len = inputStream.read(temp, 0, Math.min(temp.length, remaining));
            if (len <= 0)
            {
                break;
            }
            body.write(temp, 0, len);
            remaining -= len;
        }
        byte[] resBody = body.toByteArray();
        body.close();
        XpushLog.d("HttpResponseParser", "readResponse | body = " + new String(resBody));
        
        return resBody;
    }
}
