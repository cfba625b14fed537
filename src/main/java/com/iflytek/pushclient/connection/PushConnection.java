package com.iflytek.pushclient.connection;

import android.content.Context;
import android.text.TextUtils;

import app.push.connection.PacketReader;
import app.push.connection.PacketWriter;
import com.iflytek.pushclient.error.XmppError;
import com.iflytek.pushclient.error.XmppException;
import com.iflytek.pushclient.protocol.CommonMsgPacket;
import com.iflytek.pushclient.protocol.HeartbeatPacket;
import com.iflytek.pushclient.protocol.Packet;
import com.iflytek.pushclient.protocol.PacketFilter;
import com.iflytek.pushclient.protocol.PacketHandler;
import com.iflytek.pushclient.util.DateUtils;
import com.iflytek.pushclient.util.StringUtil;
import com.iflytek.pushclient.util.XpushLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates and manages the socket connection to the XPush server, together
 * with its packet reader, packet writer and reconnection manager.
 */
public final class  PushConnection {
	private static final String TAG = "PushConnection";
    /**
     * Creates a connection to the specified server.
     *
     * @param host the server host
     * @param port the port to use to create the socket
     * @param cId the initial label of the server address
     * @param context the application context
     */
    public PushConnection(String host, int port, String cId,Context context) {
        // The label starts as cId, and connect() later passes it to login() as the did. An empty
        // cId means no login packet is sent until setHost() or login() supplies one.
        serverAddress = new ServerAddress(host, port);
        serverAddress.setLabel(cId);
        reconnectionManager = new ReconnectionManager(this);
        // The reconnection manager listens to this connection. Through forwardingListener it
        // receives onStart (which resets its counters) and onError (which may start a reconnect).
        addListener(reconnectionManager);

    }
    /**
     * Reader to read stanzas from the server
     */
    public PacketReader packetReader;
    /**
     * Writer to send stanzas to the server
     */
    public PacketWriter packetWriter;
    /**
     * Host and port of the server to connect to.
     */
    public ServerAddress serverAddress;
    public ReconnectionManager reconnectionManager;
    /**
     * The socket which is used for this connection.
     */
    public Socket socket;

    /**
     * The input stream of the socket.
     */
    public InputStream inputStream;
    /**
     * The output stream of the socket.
     */
    public OutputStream outputStream;

    /**
     * Whether the connection to the server is established.
     */
    public volatile boolean connected;

    /**
     * Whether the login packet has been sent.
     */
    public volatile boolean authenticated;


    /**
     * The heartbeat interval in milliseconds.
     */
    public  int heartbeatInterval;

    /**
     * CopyOnWriteArrayList lets the notify methods iterate over a snapshot, so a listener may add
     * listeners during a callback without a ConcurrentModificationException.
     */
    public final Collection<PushTaskCallback> listeners =
            new CopyOnWriteArrayList<PushTaskCallback>();

    /**
     * Forwards the events of the packet reader to the listeners of this connection.
     */
    public PushTaskCallback forwardingListener = new PushTaskCallback() {


        @Override
        public void onProgress(int progress) {
            notifyReconnectAttempt(progress);
        }

        @Override
        public void onError(Exception e) {
            notifyConnectionClosedOnError(e);
        }



        @Override
        public void onFinish() {
            onConnectionClosed();
        }


        @Override
        public void onStart() {
            onConnectionSuccessful();
        }



        @Override
        public void onFailure(Exception e) {
            notifyReconnectionFailed(e);
        }

    };


    /**
     * Opens the socket to the server, initializes the connection and logs in
     * once connected.
     *
     * @param appId the appId which is used for login.
     * @throws XmppException if an error occurs while trying to establish the connection.
     *      UnknownHostException and IOException are wrapped by a XmppException.
     */
    public void connect(String appId) throws XmppException {

        String host = serverAddress.getHost();
        int port = serverAddress.getPort();

        try {
            // A failure here happens before initConnect, so packetReader is not cleared and later
            // reconnection attempts stay allowed.
            socket = new Socket(host, port);
            initConnect();

        } catch (UnknownHostException uhe) {
            String errorMessage = "Could not connect to " + host + ":" + port + ".";
            XpushLog.e(TAG, "createSocket | throw UnknownHostException: " + errorMessage);
            throw new XmppException(errorMessage, new XmppError(XmppError.Condition.REMOTE_SERVER_TIMEOUT,
                    errorMessage), uhe);
        } catch (IOException ioe) {
            String errorMessage = "PushError connecting to " + host + ":" + port + ".";
            XpushLog.d(TAG, "createSocket | throw IOException: " + errorMessage);
            throw new XmppException(errorMessage,
                    new XmppError(XmppError.Condition.REMOTE_SERVER_ERROR, errorMessage),
                    ioe);
        } catch (XmppException ex) {
            throw ex;
        }catch (IllegalThreadStateException exception){
            XpushLog.e(TAG, "IllegalThreadStateException:" + "create socket failed" );
        }
        // connected is set only at the end of a successful initConnect, so a login is sent only
        // over a socket whose reader and writer threads were started.
        if(connected){
            login(serverAddress.getLabel(), appId);
        }

    }

    /**
     * Returns the time the packet writer last sent a packet.
     *
     * @return the last send time in milliseconds
     */
    public long getLastActiveTime() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        // This is the writer's send time, not the receive time; the heartbeat check compares both.
        return packetWriter.lastSendTime;
    }


    /**
     * Returns how many reconnections were made since the last successful connection.
     *
     * @return the reconnect count, or 0 without a reconnection manager
     */
    public int getReconnectCount() {
        return reconnectionManager == null ? 0 : reconnectionManager.getReconnectCount();
    }

    /**
     * Returns the host and port of the server as a String
     *
     *
     * @return the host and port of the server.
     */
    public String getHostAndPort() {
        return serverAddress.getHost() + ":" + serverAddress.getPort();
    }

    /**
     * Returns true if currently authenticated by successfully calling the login method.
     *
     * @return true if currently authenticated by successfully calling the login method.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Returns whether the socket is missing or closed.
     *
     * @return true if there is no open socket.
     */
    public boolean isSocketClosed() {
        return socket == null || socket.isClosed();
    }

    /**
     * Returns true if currently connected to the XPush server.
     *
     * @return true if connected.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns whether the socket is missing or its input is shut down.
     *
     * @return true if there is no socket input to read.
     */
    public boolean isInputShutdown() {
        return socket == null || socket.isInputShutdown();
    }


    /**
     * Notifies the listeners that the connection was closed normally.
     */
    public void onConnectionClosed() {
        for (PushTaskCallback listener : listeners) {
            try {
                listener.onFinish();
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                XpushLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Notifies the listeners that the connection was established.
     */
    public void onConnectionSuccessful() {
        for (PushTaskCallback listener : listeners) {
            try {
                listener.onStart();
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                XpushLog.e(TAG, "", e);
            }
        }
    }

    /**
     *  send HeartBeat Message to the xPush server
     */
    public void sendHeartbeatMessage() {

        // reconnect() only starts a background thread. The connection is still down here, so
        // getLastActiveTime() throws below and the outer catch swallows it, which means no
        // heartbeat is sent.
        if (!isConnected()) {
            XpushLog.d(TAG, "sendHeartbeatMessage | connection is closed, re connected");
            if (reconnectionManager != null) {
                reconnectionManager.reconnect();
            }
        }

        try {
            long currentTime = System.currentTimeMillis();
            long lastSendTime = getLastActiveTime();
            long sendIntervalInMills = currentTime - lastSendTime;
            long lastRecvTime = packetReader.lastRecvTime;
            // With the interval in ms and integer division, an interval of 60000 skips the
            // heartbeat if something was sent within the last 15000 ms. A zero or negative gap,
            // which happens when the clock did not advance or went back, is not treated as too
            // frequent.
            if (sendIntervalInMills > 0 && sendIntervalInMills <= heartbeatInterval / 4) {
                //heart beats must not be sent too frequently
                XpushLog.i(TAG, "sendHeartbeatMessage | it is too frequent");
            } else if (isHeartbeatUnreached(currentTime, lastSendTime, lastRecvTime)) {
                // Heartbeat unreached: report it to the packet reader as a connection error
                XmppException xmppException = new XmppException(new XmppError(
                        XmppError.Condition.REMOTE_SERVER_ERROR,
                        "Heartbeat unreached"));
                // The error goes through the packet reader rather than shutting down here. The
                // reader's listener chain then decides on shutdown and reconnection.
                if (packetReader != null) {
                    packetReader.onError(xmppException);
                }
                XpushLog.d(TAG, "sendHeartbeatMessage | currentTime - lastRecvTime > 2 * heartbeatInterval, shutdown and reconnect");
            } else {
                //Build the Packet to send the phone heart beat information to the server
                Packet heartbeatPacket = new HeartbeatPacket();
                sendPacket(heartbeatPacket);
                XpushLog.d(TAG, "sendHeartbeatMessage | send heart beat packet");
            }
        } catch (Exception exception) {
            XpushLog.d(TAG, "sendHeartbeatMessage | error");
        }
    }

    /**
     * shutdown the connection
     */
    public void shutdown() {
        // This requires packetReader and packetWriter to be non-null; disconnect() checks that
        // before calling here.
        XpushLog.d(TAG, "shutdown");
        // The flags are cleared first, so senders see the connection as down while the streams are
        // being closed.
        connected = false;
        authenticated = false;
        packetReader.close();
        packetWriter.close();
        try {
            // Waits 150 ms (0x96) after closing the reader and writer, before the streams and the
            // socket are closed.
            Thread.sleep(0x96);
        } catch (Exception e) {
            /* ignore */
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
                inputStream = null;
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable ignore) {
                outputStream = null;
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) { /* ignore */ }
            socket = null;
        }
    }


    /**
     * Builds the reader and writer the first time, or restarts the existing ones on reconnect. On
     * an XmppException everything is torn down and both are nulled, so the next call builds fresh
     * ones. Because packetReader becomes null, reconnection is no longer allowed after such a
     * failure.
     */
    public final void initConnect() throws XmppException {
        boolean init = false;
        // Create a new reader and writer unless both already exist
        if (packetReader == null || packetWriter == null) {
            init = true;
        }
        try {
            // Open the input and output streams of the socket
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException ioe) {
                throw new XmppException(
                        "XPushError establishing connection with server.",
                        new XmppError(XmppError.Condition.REMOTE_SERVER_ERROR,
                                "XPushError establishing connection with server."),
                        ioe);
            }

            // Set the reader and writer instance variables

            if (init) {
                packetWriter = new PacketWriter(this);
                packetReader = new PacketReader(this);
                packetReader.connectionListener = forwardingListener;
            } else {
                // Reused reader and writer must re-initialise against the new socket streams
                // before their threads are started.
                packetWriter.initWriter();
                packetReader.initThreads();
            }

            // Start the packetWriter and packetReader threads
            if (!packetWriter.writerThread.isAlive()) {
                packetWriter.writerThread.start();
            }
            if (!packetReader.readerThread.isAlive()) {
                packetReader.readerThread.start();
            }
            // connected must be true before onStart runs, because listeners react to it. For
            // example, ReconnectionManager resets its counters, and its loop stops once
            // isConnected() is true.
            connected = true;
            if (packetReader.connectionListener != null) {
                try {
                    packetReader.connectionListener.onStart();
                } catch (Exception e) {
                    XpushLog.e("PacketReader", "", e);
                }
            }
            XpushLog.d("PushConnection", "initConnect | connected success!");
        } catch (XmppException ex) {
            XpushLog.d("PushConnection", "initConnect | connected failed!!!!!!!");
            if (packetWriter != null) {
                try {
                    packetWriter.close();

                } catch (Throwable ignore) {
                    /* ignore */
                }
                packetWriter = null;
            }
            if (packetReader != null) {
                try {
                    packetReader.close();


                } catch (Throwable ignore) {
                    /* ignore */
                }
                packetReader = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                    inputStream = null;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) {
                    outputStream = null;
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) { /* ignore */ }
                socket = null;
            }

            this.connected = false;
            this.authenticated = false;
            throw ex;
        }
    }

    /**
     * Notifies the listeners that there was an error while connected to the server.
     *
     * @param e the exception that causes the connection close event.
     */
    public void notifyConnectionClosedOnError(Exception e) {
        XpushLog.e("PushConnection", "", e);
        for (PushTaskCallback listener : listeners) {
            try {
                listener.onError(e);
            } catch (Exception e2) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                XpushLog.e("PushConnection", "", e2);
            }
        }

    }

    /**
     * Notifies the listeners that the connection is going to be retried.
     *
     * @param delay the time in seconds before retrying the connection.
     */
    public void notifyReconnectAttempt(int delay) {
        for (PushTaskCallback listener : listeners) {
            try {
                listener.onProgress(delay);
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                XpushLog.e("PushConnection", "", e);
            }
        }
    }

    /**
     * Sends an acknowledgement to the server that the push message was received.
     *
     * @param syncId the sync id of the received message
     */
    public void setAckMessage(long syncId) {
        XpushLog.d(TAG, "setAckMsg | syncId = " + syncId);
        // If the connection is down, the reconnect runs asynchronously. sendPacket below then
        // throws IllegalStateException to the caller, and the ack is not queued.
        if (!isConnected()) {
            XpushLog.d(TAG, "setAckMsg | connection is closed, re connected");
            if (reconnectionManager != null) {
                reconnectionManager.reconnect();
            }
        }
        Packet packet = new CommonMsgPacket.PushAckPacket(syncId);
        sendPacket(packet);
    }


    /**
     * Notifies the listeners that a reconnection attempt failed.
     *
     * @param e the exception that causes the reconnection to fail.
     */

    public void notifyReconnectionFailed(Exception e) {
        for (PushTaskCallback listener : listeners) {
            try {
                listener.onFailure(e);
            } catch (Exception e2) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                XpushLog.e("PushConnection", "", e2);
            }
        }
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setHost(String host) {
        // The label is what connect() passes to login() as the did.
        if (StringUtil.equals(this.serverAddress.getLabel(), host)) return;
        this.serverAddress.setLabel(host);
    }

    /**
     * Closes the connection and releases the packet reader and writer,
     * if both exist.
     */
    public void disconnect() {
        XpushLog.d(TAG, "disconnect now");

        // Without both a reader and a writer there is nothing to shut down, and shutdown() would
        // dereference null.
        if (packetReader == null || packetWriter == null) {
            return;
        }
        shutdown();
        if (packetWriter != null) {
            packetWriter.sendFilters.clear();
            packetWriter.receiveListeners.clear();
            // Nulling the reader also stops ReconnectionManager from reconnecting, because it
            // requires a non-null packetReader.
            packetWriter = null;
        }
        if (packetReader != null) {
            packetReader.listeners.clear();
            packetReader = null;
        }
    }

    /**
     * Sends the specified packet to the xpush server.
     *
     * @param packet the packet to send.
     */
    public void sendPacket(Packet packet) {
        XpushLog.d(TAG, new StringBuilder()
                .append("sendPacket :")
                .append(packet.toString())
                .toString());
        // Packets are only queued here; the writer thread sends them. Callers must handle the
        // IllegalStateException when the connection is down.
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        packetWriter.enqueue(packet);
    }

    /**
     * Registers a handler on the packet reader for packets matching the filter.
     *
     * @param xmppHandle the handler of the matching packets
     * @param condition the filter the packets must match
     */
    public void sendRequest(PacketHandler xmppHandle, PacketFilter condition) {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        packetReader.addListener(xmppHandle, condition);
    }


    public final boolean isHeartbeatUnreached(long currentTime, long lastSendTime, long lastRecvTime) {
        XpushLog.d(TAG, new StringBuilder()
                .append("isHeartUnReach | currentTime:")
                .append(DateUtils.formatTime(currentTime))
                .append(", lastActiveTime: ")
                .append(DateUtils.formatTime(lastSendTime))
                .append(", lastRecvTime: ")
                .append(DateUtils.formatTime(lastRecvTime))
                .toString());
        // A heartbeat counts as unreached only if something was sent after the last receive and
        // nothing has arrived for more than heartbeatInterval + 120000 ms. For example, an
        // interval of 60000 gives 180000 ms.
        return lastSendTime > lastRecvTime && currentTime - lastRecvTime > heartbeatInterval + 120000;
    }


    /**
     * Sends the login packet to the server.
     *
     * @param otherPushToken the did, which is also stored as label of the server address
     * @param appId          the appId which is used for login.
     * @throws XmppException if an error occurs while logging into the server.
     */
    public synchronized void login(String otherPushToken, String appId) throws XmppException {
        XpushLog.d(TAG, "login | did = " + otherPushToken);
        // An empty did means no login. authenticated stays false, so a later call can still log
        // in.
        if (TextUtils.isEmpty(otherPushToken)) {
            XpushLog.w(TAG, "login | did is empty");
            return;
        }
        // Do not allow to login when already logged in.
        if (isAuthenticated()) {
            XpushLog.d(TAG, "login | it has authenticated!");
            return;
        }
        serverAddress.setLabel(otherPushToken);
        Packet packet = new CommonMsgPacket.LoginPacket(otherPushToken, appId);
        sendPacket(packet);
        // This is set as soon as the packet is queued, not when the server replies. If sendPacket
        // throws because the connection is down, the flag stays false.
        authenticated = true;
    }

    /**
     * Adds a connection listener to this connection that will be notified when
     * the connection is closed or reconnection occurs.
     *
     * @param pushTaskCallback the listener to add
     */
    public void addListener(PushTaskCallback pushTaskCallback) {
        // contains and add are separate calls, so two concurrent adds of the same listener can
        // both succeed.
        if (!listeners.contains(pushTaskCallback))
            listeners.add(pushTaskCallback);
    }


}
