/*
 * Keeps one push connection alive and passes its events on to every registered ConnectionListener.
 * connect() starts a single background ConnectTask, which asks the DnsResolver for a host and
 * port, then either builds a new PushConnection or reconnects the existing one. A new connection
 * is wired to packetListener (through packetFilter) for incoming messages and to
 * connectionListener for status callbacks, and both forward to every entry in listeners. The
 * connection field is shared by the worker thread, disconnect() and isConnected(). It is only set
 * once a new connection has connected and been fully wired.
 */
package app.push.connect;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.client2.ConnectionListener;
import com.iflytek.pushclient.connection.DnsResolver;
import com.iflytek.pushclient.connection.PushConnection;
import com.iflytek.pushclient.connection.PushTaskCallback;
import com.iflytek.pushclient.error.XmppError;
import com.iflytek.pushclient.error.XmppException;
import com.iflytek.pushclient.log.LogCollector;
import com.iflytek.pushclient.protocol.ClientPacket;
import com.iflytek.pushclient.protocol.CommonMsgPacket;
import com.iflytek.pushclient.protocol.Packet;
import com.iflytek.pushclient.protocol.PacketFilter;
import com.iflytek.pushclient.protocol.PacketHandler;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectManager
{
    /**
     * Worker running the current ConnectTask; connect() checks it so that at most one live worker
     * exists at a time.
     */
    public Thread connectThread;
    
    public Context context;
    
    public String deviceId;
    
    /**
     * Null until a ConnectTask finishes setting up a new connection, and set back to null by
     * disconnect(), which makes the next task build a fresh one instead of reconnecting.
     */
    public PushConnection connection;
    
    public int connectMode;
    
    /**
     * Copy-on-write, so the callbacks can loop over a stable snapshot on connection threads while
     * addListener runs elsewhere; a listener added during a loop is not seen by that loop.
     */
    public CopyOnWriteArrayList<ConnectionListener> listeners;

    public ReconnectScheduler reconnectScheduler = new ReconnectScheduler();

    // 负责获取接入服务器地址
    public DnsResolver payloadManager;
    
    public PacketFilter packetFilter = new NotificationPacketFilter();
    
    public PacketHandler packetListener = new PacketHandler()
    {
        @Override
        public void handlePacket(Packet packet)
        {
            XpushLog.d("NotificationPacketListener", "processPacket");
            // 解析消息提供给上层
            CommonMsgPacket msgPacket = (CommonMsgPacket)packet;
            // The cast relies on the packet having passed packetFilter, which accepts
            // CommonMsgPacket instances and nothing else; both objects are handed together to
            // sendRequest.
            ClientPacket iq = msgPacket.getMessage();
            
            notifyMsgArrived(iq);
        }
    };
    
    /**
     * Status callbacks from the connection. onStart reports state 0, and onFinish, onFailure and
     * onError report -1, passing the exception when there is one; onProgress is ignored.
     */
    public PushTaskCallback connectionListener = new PushTaskCallback()
    {
        @Override
        public void onProgress(int progress)
        {
        }
        
        @Override
        public void onStart()
        {
            if (listeners != null && !listeners.isEmpty())
            {
                for (ConnectionListener itemListener : listeners)
                {
                    // The address is read from the connection field at call time, not from the
                    // object that raised the event.
                    itemListener.onConnectStatusChanged(0,
                            connection.getHostAndPort(),
                            null);
                }
            }
        }
        
        @Override
        public void onFinish()
        {
            if (listeners != null && !listeners.isEmpty())
            {
                for (ConnectionListener itemListener : listeners)
                {
                    itemListener.onConnectStatusChanged(-1,
                            connection.getHostAndPort(),
                            null);
                }
            }
        }
        
        @Override
        public void onFailure(Exception e)
        {
            if (listeners != null && !listeners.isEmpty())
            {
                for (ConnectionListener itemListener : listeners)
                {
                    itemListener.onConnectStatusChanged(-1,
                            connection.getHostAndPort(),
                            e);
                }
            }
        }
        
        @Override
        public void onError(Exception e)
        {
            if (listeners != null && !listeners.isEmpty())
            {
                for (ConnectionListener itemListener : listeners)
                {
                    itemListener.onConnectStatusChanged(-1,
                            connection.getHostAndPort(),
                            e);
                }
            }
        }
    };
    
    public ConnectManager(Context context, String did)
    {
        this.context = context;
        // The resolver is created once per manager and reused by every ConnectTask run.
        this.payloadManager = new DnsResolver(did);
        listeners = new CopyOnWriteArrayList<ConnectionListener>();
        
    }
    
    /**
     * Always returns 0, whether a worker was started or one is already running; the connection
     * itself is made asynchronously.
     */
    public synchronized int connect()
    {
        // Because the method is synchronized and checks isAlive, repeated calls while a task runs
        // do nothing; once the thread has ended, the next call starts a new one.
        if (this.connectThread != null && this.connectThread.isAlive())
        {
            XpushLog.d("ConnectManager", "connect | connectThread is running");
            return 0;
        }
        
        this.connectThread = new Thread(new ConnectTask(context));
        connectThread.setName("ConnectManager_ConnectThread");
        connectThread.start();
        return 0;
    }
    
    public void disconnect()
    {
        if (connection != null)
        {
            XpushLog.d("ConnectManager", "disconnect done");
            // Clearing the field after disconnecting makes isConnected() return false and sends
            // the next ConnectTask down the new-connection path.
            connection.disconnect();
            connection = null;
        }
        
    }
    
    @SuppressWarnings("deprecation")
    public boolean isConnected()
    {
        // False whenever no connection exists yet, so callers need no null check.
        return ((connection != null) && connection.isConnected()) ? true : false;
    }
    
    /**
     * 设置连接状态变化监听器
     * 
     * @param itemListener
     *            连接状态变化监听器
     */
    public void addListener(ConnectionListener itemListener)
    {
        if (itemListener == null)
        {
            return;
        }
        // Add the listener.
        if (!listeners.contains(itemListener))
        {
            listeners.add(itemListener);
        }
    }
    
    /**
     * 通知应用层新消息已到达
     */
    public final void notifyMsgArrived(ClientPacket iq)
    {
        XpushLog.e("ConnectManager", "notifyMsgArrived");
    	// A null packet is dropped before any listener sees it; otherwise every listener receives
    	// the same ClientPacket instance.
    	if (iq == null) {
    		XpushLog.e("ConnectManager", "1");
    		return ;
    	}
        if (listeners != null && !listeners.isEmpty())
        {
            for (ConnectionListener ll : listeners)
            {
            	XpushLog.e("ConnectManager", "3");
                ll.onArrived(iq);
            }
        }
        else {
        	XpushLog.e("ConnectManager", "2");
        }
    }
    
    /**
     * 
     * 连接线程
     * 
     * 功能描述: 负责向登录服务器请求接入服务器地址并建立连接
     * 
     */
    public class ConnectTask implements Runnable
    {
        public Context context = null;
        
        public ConnectTask(Context context)
        {
            this.context = context;
            
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void run()
        {
            XpushLog.i("ConnectManager", "ConnectTask.run()...");
            
            String ip = payloadManager.getIp();
            
            // 通过登录服务器获取地址
            XpushLog.d("ConnectManager", "ConnectTask.run |  payloadManager.requestAddress");
            // Resolution runs on every attempt, before the connected check, so the host and port
            // can differ from one attempt to the next.
            payloadManager.resolveFromUrl(context);
            ip = payloadManager.getIp();
            System.out.println("ip=" + ip);
            // Without a resolved host the task ends quietly, and nothing retries until connect()
            // is called again.
            if (TextUtils.isEmpty(ip))
            {
                XpushLog.w("ConnectManager", "ip");
                return;
            }
            int port = payloadManager.getPort();
            XpushLog.e("ConnectManager", new StringBuilder("isConnected=").append(isConnected()).toString());
            // A session that is already connected is left untouched; only a missing or dropped
            // connection is built or rebuilt.
            if (!isConnected())
            {
            	try {
            		if (null == connection) {
            			// A new connection needs the device id; when none is set, the task returns
            			// without connecting.
            			if (TextUtils.isEmpty(deviceId))
                        {
                        	XpushLog.d("ConnectManager", "ConnectTask.run | did is empty, return");
                        	return;
                        }
            			String appId = Settings.getInstance().getString("appId", "");
            			PushConnection newConnection = new PushConnection(ip, port, deviceId, ConnectManager.this.context);

            			// 连接服务器
            			newConnection.connect(appId);
            			// 处理服务器发来的消息
            			newConnection.sendRequest(packetListener, packetFilter);
            			// 实时分发连接状态给应用层
            			newConnection.addListener(connectionListener);

            			// 设置心跳周期
            			newConnection.setHeartbeatInterval(connectMode);
            			
            			// Published only after every setup call has returned. If any of them
            			// threw, the field stays null and the next attempt starts a fresh
            			// connection.
            			connection = newConnection;
            			XpushLog.i("ConnectManager", "ConnectTask.run | push connected successfully");
            		} else {
            			// An existing but disconnected connection is reconnected in place and
            			// keeps the handler and listener registered earlier.
            			String appId = Settings.getInstance().getString("appId", "");
            			//如果已经创建则重连
            			connection.connect(appId); 
            		}
            		
            	} catch (XmppException e) {
            		XpushLog.e("ConnectManager", "ConnectTask.run | push connection failed", e);
            		// 日志收集错误信息
            		LogCollector.logError(ConnectManager.this.context,
            				1001,
            				e.getMessage(),
            				ip + ":" + port,
            				System.currentTimeMillis());
            		// Only CANCEL-type errors trigger re-resolution: resolveServer is tried first,
            		// and resolveFromUrl is used when it returns a negative value. Other error
            		// types are only logged.
            		if (e.getXmppError() != null && e.getXmppError().getType() == XmppError.Type2.CANCEL)
            		{
            			XpushLog.d("ConnectManager", "ConnectTask.run | error type is cancel, re get socket address");
            			if (payloadManager.resolveServer(ConnectManager.this.context) < 0)
            			{
            				payloadManager.resolveFromUrl(ConnectManager.this.context);
            			}
            		}
            	}
            }
            else
            {
                XpushLog.i("ConnectManager", "ConnectTask.run | push connected already");
            }
        }
    }
}
