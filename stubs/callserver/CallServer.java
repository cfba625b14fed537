// Stand-in for the SIP call server and its door panels (other programs and machines): a TCP server
// on 127.0.0.1 speaking the line protocol of the cmodel stand-in (stubs/native/cmodel.c). It registers
// the accounts of seed.json's users (cloudName, cloudPwd), places a door's call to a registered
// account, hangs up from the door, and records the answer, reject and hang-up of each call.
// Run: java callserver.CallServer [port [seed.json]], then type "call <account> <door>" or
// "hangup <account> <callId>" as a door panel; point the app at it with
// -Dcommunity.voip.server=127.0.0.1:<port>.
package callserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallServer {
    public static final int MEDIA_AUDIO_VIDEO = 3;

    /** One call from a door; state: ringing, answered, rejected, hung up, door hung up, dropped. */
    public static class Call {
        public final String account, door;
        public final int id;
        public volatile String state = "ringing";
        public volatile int frames;

        Call(String account, String door, int id) {
            this.account = account;
            this.door = door;
            this.id = id;
        }

        boolean active() {
            return state.equals("ringing") || state.equals("answered");
        }
    }

    public final Map<String, String> accounts;
    /** Every accepted and every refused registration, in order. */
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    public final List<String> refusals = new CopyOnWriteArrayList<>();
    public final Map<String, Socket> online = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    public CallServer(int port, Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** cloudName → cloudPwd of each of seed.json's users. */
    public static Map<String, String> accounts(File seed) throws IOException {
        Map<String, String> accounts = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                accounts.put(user.get("cloudName").getAsString(), user.get("cloudPwd").getAsString());
            }
        }
        return accounts;
    }

    public static void main(String[] args) throws Exception {
        CallServer calls = new CallServer(args.length > 0 ? Integer.parseInt(args[0]) : 5060,
                accounts(new File(args.length > 1 ? args[1] : "stubs/server/seed.json")));
        System.out.println("call server at 127.0.0.1:" + calls.port());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("call") && words.length == 3) {
                Call call = calls.call(words[1], words[2]);
                System.out.println(call == null ? "not registered: " + words[1] : "calling, id " + call.id);
            } else if (words[0].equals("hangup") && words.length == 3) {
                for (Call call : calls.calls) {
                    if (call.account.equals(words[1]) && call.id == Integer.parseInt(words[2])) calls.hangUp(call);
                }
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Socket socket : online.values()) socket.close();
    }

    /** The door panel calls a registered account on its first free call id; null if not registered. */
    public synchronized Call call(String account, String door) throws IOException {
        Socket socket = online.get(account);
        if (socket == null) return null;
        int id = 0;
        while (find(account, id) != null) id++;
        Call call = new Call(account, door, id);
        calls.add(call);
        send(socket, "CALL " + id + " " + MEDIA_AUDIO_VIDEO + " " + door);
        return call;
    }

    /** The door panel hangs up a ringing or answered call. */
    public synchronized void hangUp(Call call) throws IOException {
        if (!call.active()) return;
        call.state = "door hung up";
        Socket socket = online.get(call.account);
        if (socket != null) send(socket, "HANGUP " + call.id);
    }

    private Call find(String account, int id) {
        for (Call call : calls) {
            if (call.account.equals(account) && call.id == id && call.active()) return call;
        }
        return null;
    }

    private static void send(Socket socket, String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        synchronized (out) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private void serve(Socket socket) {
        String account = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.split(" ");
                if (words[0].equals("REGISTER") && words.length == 3) {
                    if (words[2].equals(accounts.get(words[1]))) {
                        account = words[1];
                        online.put(account, socket);
                        registrations.add(account);
                        send(socket, "REGISTERED " + (registrations.size() - 1));
                    } else {
                        refusals.add(words[1]);
                        send(socket, "REJECTED");
                    }
                    continue;
                }
                if (account == null || words.length < 2) continue;
                synchronized (this) {
                    Call call = find(account, Integer.parseInt(words[1]));
                    if (words[0].equals("ANSWER")) {
                        if (call != null && call.state.equals("ringing")) call.state = "answered";
                        send(socket, call != null ? "ANSWERED " + call.id + " " + MEDIA_AUDIO_VIDEO : "GONE " + words[1]);
                    } else if (call == null) {
                        continue;
                    } else if (words[0].equals("REJECT")) {
                        call.state = "rejected";
                    } else if (words[0].equals("HANGUP")) {
                        call.state = "hung up";
                    } else if (words[0].equals("FRAME")) {
                        call.frames++;
                    }
                }
            }
        } catch (IOException dropped) {
            // the engine went away
        } finally {
            if (account != null) online.remove(account, socket);
            synchronized (this) {
                for (Call call : calls) {
                    if (call.account.equals(account) && call.active()) call.state = "dropped";
                }
            }
        }
    }
}
