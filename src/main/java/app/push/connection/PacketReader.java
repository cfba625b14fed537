/*
 * Reads server frames on a daemon thread, stamps the time of each, and dispatches non-heartbeat
 * packets to registered handlers whose filter accepts them or that have no filter. initThreads
 * builds a new thread over the connection's current input stream but does not start it. On a read
 * failure the live thread calls onError, which marks the reader done, shuts the connection down
 * and tells connectionListener once.
 */
package app.push.connection;

import com.iflytek.pushclient.connection.PushConnection;
import com.iflytek.pushclient.connection.PushTaskCallback;
import com.iflytek.pushclient.http.HttpResponse;
import com.iflytek.pushclient.http.HttpResponseParser;
import com.iflytek.pushclient.protocol.Packet;
import com.iflytek.pushclient.protocol.PacketFilter;
import com.iflytek.pushclient.protocol.PacketHandler;
import com.iflytek.pushclient.protocol.PacketParser;
import com.iflytek.pushclient.util.XpushLog;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the server's frames on its own thread (HttpResponseParser): the single byte 'A' is the
 * heartbeat reply, any other frame carries a ClientPacket, which goes to every listener whose
 * filter accepts it. A read error is reported once through connectionListener.
 */
public class PacketReader {
    private static final String TAG = "PacketReader";

    public final PushConnection connection;
    public Thread readerThread;
    /**
     * Set on every frame, heartbeats included, and on each initThreads; it is read from other
     * threads, hence volatile.
     */
    public volatile long lastRecvTime;
    public PushTaskCallback connectionListener;
    public final Map<PacketHandler, PacketFilter> listeners = new ConcurrentHashMap<PacketHandler, PacketFilter>();

    private volatile boolean done;

    public PacketReader(PushConnection connection) {
        this.connection = connection;
        initThreads();
    }

    /**
     * Binds the reader to the connection's current input stream with a fresh thread. A new
     * connection counts as the last sign of the server, so the first heartbeat isn't "unreached".
     */
    public void initThreads() {
        done = false;
        lastRecvTime = System.currentTimeMillis();
        final InputStream in = connection.inputStream;
        readerThread = new Thread() {
            @Override
            public void run() {
                readPackets(this, in);
            }
        };
        readerThread.setName("PushConnection_PacketReader");
        readerThread.setDaemon(true);
    }

    public void addListener(PacketHandler handler, PacketFilter filter) {
        listeners.put(handler, filter);
    }

    private void readPackets(Thread thread, InputStream in) {
        try {
            // A thread stays live only while it is still readerThread, so once initThreads
            // replaces it, the old thread exits at its next check and its errors are dropped. done
            // is checked only between frames, so a thread blocked in parse waits for data or a
            // stream error.
            while (!done && readerThread == thread) {
                HttpResponse response = HttpResponseParser.parse(in);
                lastRecvTime = System.currentTimeMillis();
                if (response.isAck()) {
                    continue;
                }
                Packet packet = PacketParser.parseHttpResponse(response);
                if (packet == null) {
                    continue;
                }
                for (Map.Entry<PacketHandler, PacketFilter> entry : listeners.entrySet()) {
                    // Handlers run on the reader thread in map order; listeners added meanwhile
                    // may or may not see this packet.
                    if (entry.getValue() == null || entry.getValue().accept(packet)) {
                        entry.getKey().handlePacket(packet);
                    }
                }
            }
        } catch (Exception e) {
            if (!done && readerThread == thread) {
                onError(e);
            }
        }
    }

    /**
     * Shuts the connection down and reports the error once; the reconnection manager, one of the
     * connection's listeners, then reconnects.
     */
    public synchronized void onError(Exception e) {
        // Being synchronized on the done flag means that a reader and a writer failing together
        // still shut down and report only once.
        if (done) {
            return;
        }
        done = true;
        XpushLog.e(TAG, "onError", e);
        connection.shutdown();
        if (connectionListener != null) {
            connectionListener.onError(e);
        }
    }

    public void close() {
        done = true;
    }
}
