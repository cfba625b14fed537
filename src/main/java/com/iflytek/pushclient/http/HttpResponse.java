/*
 * Holds one parsed push response, either a bare ack flag or a body; the full constructor keeps
 * only the body and drops the status line and headers.
 */
package com.iflytek.pushclient.http;

import java.util.Map;

public class HttpResponse
{
    public byte[] body;
    
    public boolean ack;
    
    public HttpResponse(){};
    
    public HttpResponse(String statusLine, Map<String, String> headers, byte[] body)
    {
        this.body = body;
    }
    
    public byte[] getBody()
    {
        return body;
    }
    
    public boolean isAck()
    {
        return ack;
    }
    
    public void setAck(boolean ack)
    {
        this.ack = ack;
    }
    
    
    
}
