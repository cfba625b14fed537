/*
 * Sends queued packets on a daemon thread over the connection's current output stream and stamps
 * the time of each send. initWriter gives every rebind a new queue and thread, and each thread
 * keeps its own queue and stream, so packets queued before a rebind are not sent on the new
 * stream. A write failure is handed to the connection's PacketReader, whose onError shuts the
 * connection down and reports the failure.
 */
package app.push.connection;

import com.iflytek.pushclient.connection.PushConnection;
import com.iflytek.pushclient.protocol.Packet;
import com.iflytek.pushclient.protocol.PacketFilter;
import com.iflytek.pushclient.protocol.PacketHandler;
import com.iflytek.pushclient.protocol.PacketParser;
import com.iflytek.pushclient.util.XpushLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the queued packets of a connection on its own thread: each packet is written as its
 * header followed by its body (PacketParser.toBytes) in one write.
 */
public class PacketWriter {
    private static final String TAG = "PacketWriter";

    public final PushConnection connection;
    public Thread writerThread;
    public volatile long lastSendTime;
    public final Map<PacketHandler, PacketFilter> sendFilters = new ConcurrentHashMap<PacketHandler, PacketFilter>();
    public final Map<PacketHandler, PacketFilter> receiveListeners = new ConcurrentHashMap<PacketHandler, PacketFilter>();

    private BlockingQueue<Packet> queue;
    private volatile boolean done;
    private OutputStream out;

    public PacketWriter(PushConnection connection) {
        this.connection = connection;
        initWriter();
    }

    /** Binds the writer to the connection's current output stream with a fresh queue and thread. */
    public void initWriter() {
        out = connection.outputStream;
        queue = new LinkedBlockingQueue<Packet>();
        done = false;
        final BlockingQueue<Packet> myQueue = queue;
        final OutputStream myOut = out;
        writerThread = new Thread() {
            @Override
            public void run() {
                writePackets(this, myQueue, myOut);
            }
        };
        writerThread.setName("PushConnection_PacketWriter");
        writerThread.setDaemon(true);
    }

    public void enqueue(Packet packet) {
        if (done) {
            return;
        }
        // Packets offered after close or after a write failure are dropped without notice by the
        // check above.
        queue.add(packet);
    }

    private void writePackets(Thread thread, BlockingQueue<Packet> myQueue, OutputStream myOut) {
        try {
            while (!done && writerThread == thread) {
                // Blocks until a packet arrives; close interrupts the thread, so take throws and
                // the loop ends quietly.
                Packet packet = myQueue.take();
                myOut.write(PacketParser.toBytes(packet));
                myOut.flush();
                // Set only after flush returns, so it marks a completed write.
                lastSendTime = System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            // closed
        } catch (IOException e) {
            if (!done && writerThread == thread) {
                XpushLog.e(TAG, "writePackets | error", e);
                // Set before reporting, so enqueue stops taking packets at once.
                done = true;
                PacketReader reader = connection.packetReader;
                if (reader != null) {
                    // A reader that is already done ignores this call, so the failure is reported
                    // once.
                    reader.onError(e);
                }
            }
        }
    }

    public void close() {
        done = true;
        if (writerThread != null) {
            writerThread.interrupt();
        }
    }
}
