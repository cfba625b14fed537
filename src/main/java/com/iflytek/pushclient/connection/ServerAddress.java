/*
 * Mutable holder for a server's host and port, set through setHostPort, plus an optional label
 * that stays null until setLabel is called.
 */
package com.iflytek.pushclient.connection;

public class ServerAddress {
    public String host; 

    public int port; 

    public String label; 

    public ServerAddress(String host, int port) {
        setHostPort(host, port); 

    }

    public final void setHostPort(String host, int port) 
    { 
        this.host = host; 
        this.port = port; 
    } 

    public String getHost() { 
        return this.host; 
    } 

    public int getPort() { 
        return this.port; 
    } 

    public void setLabel(String label) { 
        this.label = label; 
    } 

    public String getLabel() { 
        return this.label; 
    } 
}
