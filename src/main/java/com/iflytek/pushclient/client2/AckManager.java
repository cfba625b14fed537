/*
 * Counts the packets that arrive on the push connection and sends the running count as the
 * acknowledgement value to the shared ConnectManager's current PushConnection. The count restarts
 * whenever the connection reports status 0, so each connected session numbers its packets from 1.
 */
package com.iflytek.pushclient.client2;

import android.content.Context;

import app.push.connect.ConnectManager;
import com.iflytek.pushclient.connection.PushConnection;
import com.iflytek.pushclient.protocol.ClientPacket;
import com.iflytek.pushclient.util.XpushLog;

import java.util.concurrent.atomic.AtomicLong;

public class AckManager implements ConnectionListener
{
    public ConnectManager connectManager;
    
    public AtomicLong syncId;
    
    public AckManager(Context context, ConnectManager manager)
    {
        connectManager = manager;
        syncId = new AtomicLong(0);
    }

    @Override
    public void onArrived(ClientPacket packet)
    {
        // getAndIncrement returns the old value and ++id turns it into the new one. For example,
        // with syncId at 0, the first packet sends 1 and leaves syncId at 1.
        long id = syncId.getAndIncrement();
        ++id;
        XpushLog.d("AckManager", "onArrived | ancrement syncId = " + id);
        if (connectManager != null){
        	PushConnection pushConn = connectManager.connection;
	        if (pushConn == null){
	            XpushLog.i("ConnectManager", "setAckMsg | conection is null");
	        } else {
	            pushConn.setAckMessage(id);
	        }
        }
    }

    @Override
    public void onConnectStatusChanged(int status, String desc, Exception ex)
    {
        if (status == 0)
        {
            XpushLog.d("AckManager", "onConnectStatusChanged | it' connected, reset syncId");
            syncId.set(0l);
        }
    }

    @Override
    public void onClientUpdated(String appid, String title, int status)
    {
    }

    @Override
    public void onPushTimeUpdated(String orgUri, String pkgName, String appidapp,
            int msgCacheNum)
    {
    }
    
}
