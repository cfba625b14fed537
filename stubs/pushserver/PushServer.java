// Stand-in for the XPush server (the real one can't be had). On 127.0.0.1 it does the server's
// part: the token (login) and bind HTTP calls, issuing a did and sid and checking the signs; the
// connect URL giving the socket address; and the socket, where it reads a device's framed
// ClientPacket login, answers each heartbeat byte 'S' with 'A', sends framed packets to a device
// and reads its acks. Run alone: java pushserver.PushServer [httpPort [socketPort]].
// The client finds it through src/main/assets/pushconfig.xml (HTTP on 127.0.0.1:18630) and the
// stored socket address: Settings "com.iflytek.pushclient.ip" = "127.0.0.1" and
// "com.iflytek.pushclient.port" = the printed socket port (the httpdns step fails by design).
package pushserver;

import com.iflytek.pushclient.protocol.ClientPacket;
import com.iflytek.pushclient.protocol.ControlMessage;
import com.iflytek.pushclient.util.StringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
    /** The HTTP port that src/main/assets/pushconfig.xml names. */
    public static final int HTTP_PORT = 18630;
    /** The salts the client signs its token and bind requests with. */
    public static final String TOKEN_SALT = "SIGN_SALT_PLACEHOLDER";
    public static final String BIND_SALT = "YOUR_SIGN_SALT";

    private final ServerSocket http;
    private final ServerSocket push;
    private volatile boolean closed;
    private final AtomicInteger counter = new AtomicInteger();

    /** did -> sid of each issued device, and did -> bound appIds. */
    public final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    public final Map<String, Set<String>> bindings = new ConcurrentHashMap<String, Set<String>>();
    /** The request bodies, in order. */
    public final List<JSONObject> tokenRequests = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> bindRequests = new CopyOnWriteArrayList<JSONObject>();
    /** The dids that logged in over the socket, in order. */
    public final List<String> logins = new CopyOnWriteArrayList<String>();
    /** Heartbeats answered, and ack counters read, per did. */
    public final Map<String, AtomicInteger> heartbeats = new ConcurrentHashMap<String, AtomicInteger>();
    public final Map<String, List<Long>> acks = new ConcurrentHashMap<String, List<Long>>();
    private final Map<String, String> deviceDids = new ConcurrentHashMap<String, String>();
    private final Map<String, Socket> sessions = new ConcurrentHashMap<String, Socket>();

    public PushServer(int httpPort, int socketPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = new ServerSocket(httpPort, 50, loopback);
        push = new ServerSocket(socketPort, 50, loopback);
        accept(http, true);
        accept(push, false);
    }

    public int getHttpPort() {
        return http.getLocalPort();
    }

    public int getSocketPort() {
        return push.getLocalPort();
    }

    public void close() {
        closed = true;
        closeQuietly(http);
        closeQuietly(push);
        for (Socket s : sessions.values()) {
            closeQuietly(s);
        }
    }

    public int heartbeatCount(String did) {
        AtomicInteger n = heartbeats.get(did);
        return n == null ? 0 : n.get();
    }

    /** Sends one framed packet to a logged-in device; false if it has no open session. */
    public boolean send(String did, ClientPacket packet) {
        Socket s = sessions.get(did);
        if (s == null || s.isClosed()) {
            return false;
        }
        byte[] body = packet.toByteArray();
        byte[] head = ("HTTP/1.1 200 OK\r\nX-Proto: CommonMsg\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes();
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends a device the ReLogin command; it forgets the device's did, so its next login gets a new one. */
    public boolean relogin(String did) {
        deviceDids.values().remove(did);
        return send(did, ClientPacket.newBuilder().setType(ClientPacket.MessageType.CMDMSG)
                .addAck(ControlMessage.newBuilder().setType(ControlMessage.ControlType.ReLogin).build()).build());
    }

    private void accept(final ServerSocket server, final boolean isHttp) {
        Thread t = new Thread("PushServer-" + (isHttp ? "http" : "socket")) {
            @Override
            public void run() {
                while (!closed) {
                    try {
                        final Socket s = server.accept();
                        Thread worker = new Thread("PushServer-conn") {
                            @Override
                            public void run() {
                                if (isHttp) {
                                    serveHttp(s);
                                } else {
                                    serveDevice(s);
                                }
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    // ---- HTTP ----

    private void serveHttp(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int i = line.indexOf(':');
                headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
            }
            byte[] body = new byte[0];
            if (headers.containsKey("content-length")) {
                body = new byte[Integer.parseInt(headers.get("content-length"))];
                new DataInputStream(in).readFully(body);
            }
            String path = new URI(parts[1]).getPath();
            String host = headers.get("host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            JSONObject reply = handle(parts[0], host, path, new String(body, "UTF-8"));
            byte[] out = reply.toString().getBytes("UTF-8");
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes());
            os.write(out);
            os.flush();
        } catch (Exception e) {
            // a broken request just ends the connection
        } finally {
            closeQuietly(s);
        }
    }

    private JSONObject handle(String method, String host, String path, String body) throws Exception {
        JSONObject reply = new JSONObject();
        if (path.endsWith("/login.do")) {
            JSONObject req = new JSONObject(body);
            tokenRequests.add(req);
            if (!"login".equals(req.optString("cmd")) || StringUtil.isEmpty(req.optString("appid"))
                    || !signed(req, method, host, path, TOKEN_SALT)) {
                return reply.put("ret", 1);
            }
            // a device keeps its did until the server sends it a ReLogin
            String device = req.optString("appid") + "/" + req.optString("imei");
            String did = deviceDids.get(device);
            if (did == null) {
                did = "did" + StringUtil.MD5(device + "/" + counter.incrementAndGet()).substring(0, 16);
                deviceDids.put(device, did);
            }
            String sid = "sid" + StringUtil.MD5(did + System.nanoTime()).substring(0, 16);
            devices.put(did, sid);
            return reply.put("ret", 0).put("did", did).put("sid", sid);
        }
        if (path.endsWith("/app.do")) {
            JSONObject req = new JSONObject(body);
            bindRequests.add(req);
            String did = req.optString("did");
            if (!"bind".equals(req.optString("cmd")) || !devices.containsKey(did)
                    || !signed(req, method, host, path, BIND_SALT)) {
                return reply.put("ret", 2);
            }
            Set<String> apps = bindings.get(did);
            if (apps == null) {
                apps = new CopyOnWriteArraySet<String>();
                bindings.put(did, apps);
            }
            apps.add(req.optString("appid"));
            return reply.put("ret", 0);
        }
        if (path.endsWith("/pushnode.do")) {
            return reply.put("addr", "127.0.0.1:" + getSocketPort());
        }
        return reply.put("ret", 404);
    }

    /** Checks sign = MD5("POST" + host + path + sorted k=v of the other keys + salt). */
    private static boolean signed(JSONObject req, String method, String host, String path, String salt) {
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"sign".equals(k)) {
                keys.add(k);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(method).append(host).append(path);
        for (String k : keys) {
            sb.append(k).append('=').append(req.optString(k));
        }
        return StringUtil.MD5(sb.append(salt).toString()).equals(req.optString("sign"));
    }

    // ---- device socket ----

    private void serveDevice(Socket s) {
        String did = null;
        try {
            InputStream in = s.getInputStream();
            while (!closed) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                if (b == 'S') {
                    synchronized (s) {
                        s.getOutputStream().write('A');
                        s.getOutputStream().flush();
                    }
                    if (did != null) {
                        heartbeats.get(did).incrementAndGet();
                    }
                    continue;
                }
                ClientPacket packet = ClientPacket.parseFrom(readFrame(b, in));
                if (packet.getType() == ClientPacket.MessageType.LOGIN) {
                    String login = packet.getAppId();
                    if (!devices.containsKey(login)) {
                        return;
                    }
                    did = login;
                    if (!heartbeats.containsKey(did)) {
                        heartbeats.put(did, new AtomicInteger());
                        acks.put(did, new CopyOnWriteArrayList<Long>());
                    }
                    sessions.put(did, s);
                    logins.add(did);
                } else if (packet.getType() == ClientPacket.MessageType.PUSHACK && did != null) {
                    for (int i = 0; i < packet.getCommandsCount(); i++) {
                        acks.get(did).add(packet.getCommands(i).getValue());
                    }
                }
            }
        } catch (Exception e) {
            // the device went away
        } finally {
            if (did != null && sessions.get(did) == s) {
                sessions.remove(did);
            }
            closeQuietly(s);
        }
    }

    /** Reads the rest of a "POST / HTTP/1.1" frame whose first byte is given; returns its body. */
    private static byte[] readFrame(int first, InputStream in) throws IOException {
        String line = (char) first + readLine(in);
        int length = -1;
        while ((line = readLine(in)).length() > 0) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        if (length < 0) {
            throw new IOException("frame without Content-Length");
        }
        byte[] body = new byte[length];
        new DataInputStream(in).readFully(body);
        return body;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("end of stream");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (Exception ignore) {
            // ignore
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        PushServer server = new PushServer(httpPort, socketPort);
        System.out.println("push stand-in: http 127.0.0.1:" + server.getHttpPort()
                + ", socket 127.0.0.1:" + server.getSocketPort());
        Thread.currentThread().join();
    }
}
