/*
 * Callbacks for connection status, arriving packets, client updates and push-time updates;
 * AckManager treats status 0 as connected.
 */
package com.iflytek.pushclient.client2;

import com.iflytek.pushclient.protocol.ClientPacket;

public interface ConnectionListener
{
    public void onConnectStatusChanged(int status, String desc, Exception ex);
    
    public void onArrived(ClientPacket packet);
    
    public void onClientUpdated(String appid, String title, int status);
    
    public void onPushTimeUpdated(String orgUri, String pkgName, String appidapp, int msgCacheNum);
}
