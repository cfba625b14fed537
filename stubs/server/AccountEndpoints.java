// Part of the backend stand-in (stubs/server): SMS codes (printed, no SMS gateway), code sign-in, password reset, phone change, ID check and the user's profile.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The account endpoints over seed.json's "users"; codes are issued per phone and type (1 login, 2 reset, 3 phone change). */
public final class AccountEndpoints {
    /** The codes last issued, by phone + "/" + type, as the SMS would carry them. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final Map<String, Long> issuedAt = new ConcurrentHashMap<>();
    /** Phones whose reset code was checked, so their next savePwd is allowed. */
    private static final Map<String, Boolean> resetChecked = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(CommunityServer server) {
        server.on("GET", "app/v1/account/getVerification", call -> {
            String phone = call.query.getOrDefault("sjhm", "");
            String type = call.query.getOrDefault("yzmlx", "");
            if (!phone.matches("^1[3-9]\\d{9}$")) throw new CommunityServer.ApiError(1002, "手机号格式不正确");
            JsonObject owner = find(server, phone);
            if (type.equals("2") && owner == null) throw new CommunityServer.ApiError(1003, "该手机号未注册");
            if (type.equals("3")) {
                server.user(call);
                if (owner != null) throw new CommunityServer.ApiError(1004, "该手机号已被注册");
            } else if (!type.equals("1") && !type.equals("2")) {
                throw new CommunityServer.ApiError(1005, "验证码类型错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "/" + type, code);
            issuedAt.put(phone + "/" + type, System.currentTimeMillis());
            System.out.println("SMS to " + phone + " (type " + type + "): " + code);
            return "";
        });
        // Code sign-in; a phone without an account gets a new one.
        server.on("POST", "app/v1/account/verLogin", call -> {
            String phone = text(call.body, "sjhm");
            if (!take(phone, "1", text(call.body, "yzm"))) throw new CommunityServer.ApiError(1006, "验证码错误或已失效");
            JsonObject user = find(server, phone);
            if (user == null) {
                JsonArray users = server.data.getAsJsonArray("users");
                String id = String.format("U%04d", users.size() + 1);
                user = new JsonObject();
                user.addProperty("sjhm", phone);
                user.addProperty("zhmmSha256", "");
                user.addProperty("zhbm", id);
                user.addProperty("cloudName", id.toLowerCase());
                user.addProperty("cloudPwd", UUID.randomUUID().toString());
                user.addProperty("zhnc", "用户" + phone.substring(7));
                user.add("fwList", new JsonArray());
                users.add(user);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(token, user);
            JsonObject result = new JsonObject();
            result.add("fwList", user.get("fwList"));
            result.addProperty("token", token);
            for (String key : new String[]{"zhbm", "cloudName", "cloudPwd"}) result.add(key, user.get(key));
            return result;
        });
        server.on("POST", "app/v1/account/checkVerification", call -> {
            String phone = text(call.body, "sjhm");
            String type = text(call.body, "yzmlx");
            boolean ok = take(phone, type, text(call.body, "yzm"));
            if (ok && type.equals("2")) resetChecked.put(phone, true);
            return ok;
        });
        // A new password, for the signed-in user's own phone or after a checked reset code.
        server.on("POST", "app/v1/account/savePwd", call -> {
            String phone = text(call.body, "sjhm");
            JsonObject signedIn = call.token == null ? null : server.sessions.get(call.token);
            boolean own = signedIn != null && signedIn.get("sjhm").getAsString().equals(phone);
            if (!own && resetChecked.remove(phone) == null) throw new CommunityServer.ApiError(1007, "请先验证手机号");
            JsonObject user = find(server, phone);
            if (user == null) throw new CommunityServer.ApiError(1003, "该手机号未注册");
            String password = text(call.body, "zhmm");
            if (password.isEmpty()) throw new CommunityServer.ApiError(1008, "密码不能为空");
            user.addProperty("zhmmSha256", CommunityServer.sha256(password));
            return "";
        });
        server.on("POST", "app/v1/account/updateSjhm", call -> {
            JsonObject user = server.user(call);
            String phone = text(call.body, "sjhm");
            if (find(server, phone) != null) throw new CommunityServer.ApiError(1004, "该手机号已被注册");
            if (!take(phone, "3", text(call.body, "yzm"))) throw new CommunityServer.ApiError(1006, "验证码错误或已失效");
            user.addProperty("sjhm", phone);
            return "";
        });
        server.on("POST", "app/v1/account/checkZjhm", call ->
                server.user(call).has("zjhm") && server.user(call).get("zjhm").getAsString().equalsIgnoreCase(text(call.body, "zjhm")));
        // The profile of the signed-in user; real-name verified (wdsm) once an ID number is on record.
        server.on("GET", "app/v1/my/info", call -> {
            JsonObject user = server.user(call);
            JsonObject info = new JsonObject();
            info.addProperty("xm", user.has("xm") ? user.get("xm").getAsString() : "");
            info.add("sjhm", user.get("sjhm"));
            info.addProperty("wdsm", user.has("zjhm"));
            info.addProperty("txzp", user.has("txzp") ? user.get("txzp").getAsString() : "");
            info.add("zhnc", user.get("zhnc"));
            return info;
        });
    }

    /** Uses up the code issued for phone and type if it matches and is still fresh. */
    private static boolean take(String phone, String type, String code) {
        String key = phone + "/" + type;
        Long at = issuedAt.get(key);
        if (code.isEmpty() || !code.equals(codes.get(key)) || at == null
                || System.currentTimeMillis() - at > CODE_LIFETIME_MS) return false;
        codes.remove(key);
        issuedAt.remove(key);
        return true;
    }

    private static JsonObject find(CommunityServer server, String phone) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("sjhm").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
