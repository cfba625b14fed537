// Stand-in for the app's backend (which can't be had): a small HTTP server on 127.0.0.1 that keeps
// its data in memory, loaded from seed.json next to this file, and answers in the ApiResponse shape
// (code, message, success, body). Requests and answers are encrypted exactly where ApiService's
// @Encrypt asks, with the key pairs in keys.properties.
// Run: java server.CommunityServer [port]; point the app at it with
// -Dcommunity.api.server=http://127.0.0.1:<port>.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public class CommunityServer {
    /** Answers one call with its body, or throws ApiError for a non-zero code. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    public static class Call {
        public String method, path, token;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        /** The files of a multipart body: part name, file name and content. */
        public java.util.List<Part> files = new java.util.ArrayList<>();
    }

    public static class Part {
        public String name, filename;
        public byte[] content;
    }

    /** An answer sent as it is, not in the ApiResponse shape (the face service's). */
    public static class Plain {
        final JsonObject json;

        public Plain(JsonObject json) {
            this.json = json;
        }
    }

    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1",
            MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    private static final String API_SERVICE = "com.iflytek.pl.lib.service.api.ApiService";

    public final Gson gson = new Gson();
    public final JsonObject data;
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, boolean[]> encrypt = new HashMap<>();
    private final PrivateKey serverPrivateKey;
    private final PublicKey appPublicKey;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    /** dir holds seed.json and keys.properties; by default stubs/server or -Dcommunity.server.dir. */
    public CommunityServer(File dir) throws Exception {
        data = readJson(dir, "seed.json");
        Properties keys = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "keys.properties"))) {
            keys.load(in);
        }
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        serverPrivateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("server.private"))));
        appPublicKey = rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("app.public"))));
        readEncryptTable();
        addAccountEndpoints();
        HomeEndpoints.register(this, dir);
        HouseEndpoints.register(this);
        UpdateEndpoints.register(this, dir);
        AuthEndpoints.register(this, dir);
        CallEndpoints.register(this, dir);
        AccountEndpoints.register(this);
        CommunityEndpoints.register(this, dir);
    }

    /** A JSON object file of dir, such as a seed. */
    static JsonObject readJson(File dir, String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Adds the top-level entries of a seed file of dir to the data. */
    void addData(File dir, String name) throws IOException {
        for (Map.Entry<String, JsonElement> e : readJson(dir, name).entrySet()) data.add(e.getKey(), e.getValue());
    }

    public static CommunityServer start(int port) throws Exception {
        CommunityServer server = new CommunityServer(new File(System.getProperty("community.server.dir", "stubs/server")));
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        CommunityServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("community server at " + server.url());
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the answer to "METHOD path" (path without the leading "/"). */
    public void on(String method, String path, Handler handler) {
        handlers.put(method + " " + strip(path), handler);
    }

    /** "METHOD path" → {request encrypted, response encrypted}, as ApiService's @Encrypt says. */
    private void readEncryptTable() throws Exception {
        for (Method method : Class.forName(API_SERVICE, false, CommunityServer.class.getClassLoader()).getDeclaredMethods()) {
            String path = null, verb = null;
            boolean[] flags = null;
            for (Annotation a : method.getAnnotations()) {
                String type = a.annotationType().getSimpleName();
                if (type.equals("GET") || type.equals("POST")) {
                    path = (String) a.annotationType().getMethod("value").invoke(a);
                    verb = type;
                } else if (type.equals("Encrypt")) {
                    flags = new boolean[]{(Boolean) a.annotationType().getMethod("request").invoke(a),
                            (Boolean) a.annotationType().getMethod("response").invoke(a)};
                }
            }
            if (path != null && flags != null) encrypt.put(verb + " " + strip(URI.create(path).getPath()), flags);
        }
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = strip(exchange.getRequestURI().getPath());
            call.token = exchange.getRequestHeaders().getFirst("token");
            parseForm(exchange.getRequestURI().getRawQuery(), call.query);
            boolean[] flags = encrypt.getOrDefault(call.method + " " + call.path, new boolean[2]);
            byte[] raw = readAll(exchange.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (flags[0]) {
                JsonObject sealed = JsonParser.parseString(text).getAsJsonObject();
                String key = rsaDecrypt(sealed.get("encrypted").getAsString());
                text = aesDecrypt(key, sealed.get("requestData").getAsString());
            }
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) call.body.addProperty(e.getKey(), e.getValue());
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), call);
            } else if (!text.trim().isEmpty()) {
                JsonElement body = JsonParser.parseString(text);
                if (body.isJsonObject()) call.body = body.getAsJsonObject();
            }
            Handler handler = handlers.get(call.method + " " + call.path);
            if (handler == null) throw new ApiError(404, "no such endpoint: " + call.method + " /" + call.path);
            Object result = handler.handle(call);
            if (result instanceof Plain) answer = ((Plain) result).json;
            JsonElement body = gson.toJsonTree(result);
            if (flags[1]) {
                String key = newAesKey();
                JsonObject sealed = new JsonObject();
                sealed.addProperty("encrypted", rsaEncrypt(key));
                sealed.addProperty("responseData", aesEncrypt(key, gson.toJson(body)));
                body = sealed;
            }
            if (!(result instanceof Plain)) {
                answer.addProperty("code", 0);
                answer.addProperty("message", "成功");
                answer.addProperty("success", true);
                answer.add("body", body);
            }
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
            answer.addProperty("success", false);
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("message", "server error: " + e);
            answer.addProperty("success", false);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Each part's headers, then its content up to the next boundary: files into call.files, fields into call.body. */
    private static void parseMultipart(byte[] raw, String boundary, Call call) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(text.substring(at, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = headerValue(headers, "name");
            part.filename = headerValue(headers, "filename");
            part.content = Arrays.copyOfRange(raw, headersEnd + 4, next);
            if (part.filename != null) call.files.add(part);
            else call.body.addProperty(part.name, new String(part.content, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // The same schemes as the app's AESUtils and RSAUtils.
    private String newAesKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private String aesEncrypt(String key, String text) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String aesDecrypt(String key, String data) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new GCMParameterSpec(128, bytes, 0, 12));
        return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
    }

    private String rsaEncrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, appPublicKey, OAEP);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String rsaDecrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, serverPrivateKey, OAEP);
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    /** The signed-in user of a call (by its token header), or code 5001 for a missing or stale token. */
    public JsonObject user(Call call) throws ApiError {
        JsonObject user = call.token == null ? null : sessions.get(call.token);
        if (user == null) throw new ApiError(5001, "登录已失效，请重新登录");
        return user;
    }

    static String sha256(String text) throws ApiError {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new ApiError(500, e.toString());
        }
    }

    private void addAccountEndpoints() {
        // Password sign-in: a new session token for the account whose phone and password match.
        on("POST", "app/v1/account/pwdLogin", call -> {
            String phone = call.body.has("sjhm") ? call.body.get("sjhm").getAsString() : "";
            String password = call.body.has("zhmm") ? call.body.get("zhmm").getAsString() : "";
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("sjhm").getAsString().equals(phone)
                        && user.get("zhmmSha256").getAsString().equals(sha256(password))) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(token, user);
                    JsonObject result = new JsonObject();
                    result.add("fwList", user.get("fwList"));
                    result.addProperty("token", token);
                    result.addProperty("zhbm", user.get("zhbm").getAsString());
                    result.addProperty("cloudName", user.get("cloudName").getAsString());
                    result.addProperty("cloudPwd", user.get("cloudPwd").getAsString());
                    return result;
                }
            }
            throw new ApiError(1001, "手机号或密码错误");
        });
        // Sign-out ends the call's session.
        on("POST", "app/v1/account/loginOut", call -> {
            user(call);
            sessions.remove(call.token);
            return "";
        });
    }
}
