// Part of the backend stand-in (stubs/server): real-name authentication (people and their house applications), dictionaries, pictures and the face-service stand-in, from auth-seed.json and seed.json's "houses".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * People (by ID number), their applications for houses (seed.json's "houses", one per person and
 * house, each with its process code lcbm and state zt: 1 under review, 2 passed, 3 refused), the
 * dictionaries, the pictures sent (kept in data "pictures", by the URL given back) and the face
 * service: its token and a liveness score computed from the picture's pixels.
 */
final class AuthEndpoints {
    private AuthEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        server.addData(dir, "auth-seed.json");
        server.data.add("pictures", new JsonObject());
        Set<String> faceTokens = ConcurrentHashMap.newKeySet();

        server.on("GET", "app/v1/userInfos", call -> authInfo(server, residence(server, call, "lcbm", call.query.get("lcbm"))));
        server.on("POST", "app/v1/userInfos", call -> {
            submit(server, call, false);
            return "";
        });
        server.on("POST", "app/v1/userInfos/updateUserInfo", call -> {
            submit(server, call, true);
            return "";
        });
        server.on("POST", "app/v1/userInfos/addUser", call -> authInfo(server, submit(server, call, false)));
        server.on("POST", "app/v1/userInfos/updateUser", call -> authInfo(server, submit(server, call, true)));

        // The person's standing in a community: 1 once an application there has passed.
        server.on("POST", "app/v1/villages/status", call -> {
            server.user(call);
            String person = rybm(server, str(call.body, "zjhm"));
            int passed = 0, anywhere = 0;
            for (JsonElement e : houses(server)) {
                JsonObject h = e.getAsJsonObject();
                if (!str(h, "rybm").equals(person) || !str(h, "zt").equals("2")) continue;
                anywhere = 1;
                if (str(h, "xqbm").equals(str(call.body, "xqbm"))) passed = 1;
            }
            JsonObject status = new JsonObject();
            status.addProperty("authStatus", passed);
            status.addProperty("personAuthStatus", anywhere);
            status.addProperty("houseStatus", passed);
            return status;
        });
        // True when the person already has an application under review or passed for the house.
        server.on("POST", "app/v1/userInfos/repeationInfo", call -> {
            server.user(call);
            return holds(server, rybm(server, str(call.body, "zjhm")), str(call.body, "fwbm")) != null;
        });
        // True when nobody else is the house's householder (under review or passed).
        server.on("POST", "app/v1/userInfos/relationChecking", call -> {
            server.user(call);
            String person = rybm(server, str(call.body, "zjhm"));
            for (JsonElement e : houses(server)) {
                JsonObject h = e.getAsJsonObject();
                if (str(h, "fwbm").equals(str(call.body, "fwbm")) && str(h, "yhzgxdm").equals("0")
                        && !str(h, "zt").equals("3") && !str(h, "rybm").equals(person)) return false;
            }
            return true;
        });

        // Dictionaries of the comma-separated types asked for; unknown types are left out.
        server.on("GET", "app/v1/xtpz", call -> {
            JsonArray result = new JsonArray();
            for (String type : call.query.getOrDefault("lxs", "").split(",")) {
                JsonObject dictionary = server.data.getAsJsonObject("dictionaries").getAsJsonObject(type);
                if (type.isEmpty() || dictionary == null) continue;
                JsonArray values = new JsonArray();
                for (JsonElement item : dictionary.getAsJsonArray("items")) {
                    JsonObject value = new JsonObject();
                    value.addProperty("lx", type);
                    value.addProperty("lxms", dictionary.get("lxms").getAsString());
                    value.addProperty("zdx", item.getAsJsonArray().get(0).getAsString());
                    value.addProperty("zdz", item.getAsJsonArray().get(1).getAsString());
                    values.add(value);
                }
                JsonObject list = new JsonObject();
                list.addProperty("lx", type);
                list.add("xtpzList", values);
                result.add(list);
            }
            return result;
        });
        server.on("GET", "app/v1/xtpz/liveEngine/android", call -> server.data.get("liveScore").getAsInt());

        // Pictures: each file kept; house proofs answer under the file name they were sent with (the house code).
        server.on("POST", "app/v1/pictures/houseAuthPics", call -> {
            server.user(call);
            JsonArray results = new JsonArray();
            for (CommunityServer.Part part : call.files) {
                JsonObject result = new JsonObject();
                result.addProperty("name", part.filename);
                result.addProperty("imageUrl", keep(server, part.content));
                results.add(result);
            }
            JsonObject list = new JsonObject();
            list.add("results", results);
            return list;
        });
        server.on("POST", "app/v1/pictures/idCardUpLoad", call -> picture(server, call, "证件照片无法识别"));
        server.on("POST", "app/v1/pictures/peopleAuthPic", call -> picture(server, call, "未检测到人脸"));
        server.on("POST", "app/v1/pictures/authFaildPic", call -> picture(server, call, "图片无法识别"));

        // The face service: a token for a client-credentials grant, then a liveness score for a picture sent with it.
        server.on("POST", "oauth/2.0/token", call -> {
            // Only grant_type and a non-empty client_id are checked, so any client id gets a
            // token; a real OAuth client-credentials grant also requires a matching client_secret,
            // which this ignores.
            if (!"client_credentials".equals(call.query.get("grant_type")) || str(call.query, "client_id").isEmpty()) {
                throw new CommunityServer.ApiError(100, "invalid client");
            }
            String token = UUID.randomUUID().toString();
            faceTokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 2592000);
            return new CommunityServer.Plain(answer);
        });
        server.on("POST", "rest/2.0/face/v3/faceverify", call -> {
            if (!faceTokens.contains(call.query.get("access_token"))) throw new CommunityServer.ApiError(110, "Access token invalid or no longer valid");
            // Gson writes the app's org.json body as that object's field nameValuePairs.
            JsonObject body = call.body.has("nameValuePairs") ? call.body.getAsJsonObject("nameValuePairs") : call.body;
            // Only the base64 "image" field is read, and any image type sent with it is ignored,
            // whereas the real face service also accepts picture URLs and face tokens according to
            // image_type.
            BufferedImage image = image(Base64.getMimeDecoder().decode(str(body, "image")));
            if (image == null) throw new CommunityServer.ApiError(222202, "pic not has face");
            JsonObject result = new JsonObject();
            result.addProperty("face_liveness", liveness(image));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "SUCCESS");
            answer.addProperty("success", true);
            answer.add("result", result);
            return new CommunityServer.Plain(answer);
        });
    }

    /**
     * A live face shows light and shade; a flat picture (a print or a screen held up) shows little:
     * the spread of the brightness, 0 for one even tone, 1 from a standard deviation of 64 up.
     */
    static double liveness(BufferedImage image) {
        double sum = 0, squares = 0;
        int n = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double luma = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                sum += luma;
                squares += luma * luma;
            }
        }
        double mean = sum / n;
        return Math.min(1.0, Math.sqrt(Math.max(0, squares / n - mean * mean)) / 64);
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps a picture; its URL on this server. */
    static String keep(CommunityServer server, byte[] content) {
        String url = server.url() + "/pictures/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        server.data.getAsJsonObject("pictures").addProperty(url, Base64.getEncoder().encodeToString(content));
        return url;
    }

    /** The first file sent, kept; flag false (with the reason) when it is no picture. */
    private static JsonObject picture(CommunityServer server, CommunityServer.Call call, String refusal) throws CommunityServer.ApiError {
        server.user(call);
        if (call.files.isEmpty()) throw new CommunityServer.ApiError(1101, "没有上传图片");
        byte[] content = call.files.get(0).content;
        boolean readable = image(content) != null;
        JsonObject result = new JsonObject();
        result.addProperty("flag", readable);
        result.addProperty("imageUrl", keep(server, content));
        if (!readable) result.addProperty("errMsg", refusal);
        return result;
    }

    /**
     * A first submission (or, with update, a submission again of the application lcbm): the person
     * sent, by ID number, and one application per house in fwxxs, each under review again. The
     * first house of an update is the application itself; others are new applications.
     */
    private static JsonObject submit(CommunityServer server, CommunityServer.Call call, boolean update) throws CommunityServer.ApiError {
        String user = server.user(call).get("zhbm").getAsString();
        JsonObject sent = call.body;
        JsonObject first = update ? residence(server, call, "lcbm", str(sent, "lcbm")) : null;
        if (str(sent, "zjhm").isEmpty()) throw new CommunityServer.ApiError(1102, "证件号码不能为空");
        JsonObject person = find(server.data.getAsJsonArray("people"), "zjhm", str(sent, "zjhm"));
        if (person == null) {
            person = new JsonObject();
            person.addProperty("rybm", code("RY"));
            person.addProperty("zhbm", "");
            server.data.getAsJsonArray("people").add(person);
        }
        boolean forMember = sent.has("forMember") && sent.get("forMember").getAsBoolean();
        if (!update && !forMember) person.addProperty("zhbm", user);
        String[][] personKeys = {{"xm", "xm"}, {"zjhm", "zjhm"}, {"xbdm", "xbdm"}, {"mzdm", "mzdm"}, {"zz", "zjdz"},
                {"csrq", "cssj"}, {"qfjg", "qfjg"}, {"yxqqssj", "yxqqssj"}, {"yxqjzsj", "yxqjzsj"}, {"sjhm", "sjhm"},
                {"rlzp", "ryZp"}, {"rlzp", "externalRyZp"}, {"rklxdm", "rklbdm"}, {"zzmmdm", "zzmmdm"},
                {"idCardFrontImage", "sfzrxm"}, {"idCardBackImage", "sfzghm"}, {"zjlxdm", "zjlxdm"}};
        for (String[] key : personKeys) {
            if (sent.has(key[0]) && !sent.get(key[0]).isJsonNull()) person.add(key[1], sent.get(key[0]));
        }
        if (sent.has("cphms")) person.add("cphms", sent.get("cphms"));
        person.addProperty("xb", name(server, "XBDM", str(person, "xbdm")));
        person.addProperty("mz", name(server, "MZDM", str(person, "mzdm")));
        person.addProperty("rklb", name(server, "RKLXDM", str(person, "rklbdm")));
        person.addProperty("zzmm", name(server, "ZZMMDM", str(person, "zzmmdm")));

        JsonArray sentHouses = sent.has("fwxxs") ? sent.getAsJsonArray("fwxxs") : new JsonArray();
        if (sentHouses.size() == 0) throw new CommunityServer.ApiError(1103, "请填写房屋信息");
        JsonObject firstResult = null;
        for (int i = 0; i < sentHouses.size(); i++) {
            JsonObject house = sentHouses.get(i).getAsJsonObject();
            JsonObject held = holds(server, str(person, "rybm"), str(house, "fwbm"));
            JsonObject r = i == 0 && first != null ? first : null;
            if (held != null && held != r) throw new CommunityServer.ApiError(1104, "您已提交过该房屋的认证信息，请勿重复提交");
            if (r == null) {
                r = new JsonObject();
                r.addProperty("zhbm", first != null ? str(first, "zhbm") : forMember ? "" : user);
                r.addProperty("jzbm", code("JZ"));
                r.addProperty("lcbm", code("LC"));
                houses(server).add(r);
            }
            r.addProperty("rybm", str(person, "rybm"));
            fill(server, r, house);
            if (firstResult == null) firstResult = r;
        }
        return firstResult;
    }

    /** Copies a house as sent (its codes, names, relation, use, state and proof pictures) into an application, under review. */
    static void fill(CommunityServer server, JsonObject r, JsonObject house) {
        for (String key : new String[]{"xqbm", "xqmc", "ldbm", "ldh", "fwbm", "dyh", "mph", "yhzgxdm", "fwytdm", "fwztdm", "yzkgxdm", "zmzpUrls"}) {
            if (house.has(key) && !house.get(key).isJsonNull()) r.add(key, house.get(key));
            else if (!r.has(key)) r.add(key, key.equals("zmzpUrls") ? new JsonArray() : new JsonPrimitive(""));
        }
        r.addProperty("yhzgx", name(server, "YHZGXDM", str(r, "yhzgxdm")));
        r.addProperty("fwyt", name(server, "FWYTDM", str(r, "fwytdm")));
        r.addProperty("fwzt", name(server, "FWZTDM", str(r, "fwztdm")));
        r.addProperty("zt", "1");
        r.addProperty("ztqz", "审核中");
        r.addProperty("xgsj", System.currentTimeMillis());
    }

    /** An application as the authentication pages read it: the card, the house, the basic facts and the householder. */
    private static JsonObject authInfo(CommunityServer server, JsonObject r) {
        JsonObject person = find(server.data.getAsJsonArray("people"), "rybm", str(r, "rybm"));
        JsonObject owner = null;
        for (JsonElement e : houses(server)) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "fwbm").equals(str(r, "fwbm")) && str(h, "yhzgxdm").equals("0") && str(h, "zt").equals("2")) {
                owner = find(server.data.getAsJsonArray("people"), "rybm", str(h, "rybm"));
            }
        }
        JsonObject info = new JsonObject();
        info.add("idCardInfo", pick(person, "sfzrxm", "sfzghm", "xm", "xb", "xbdm", "mz", "mzdm", "zjhm", "zjdz", "cssj", "qfjg", "yxqqssj", "yxqjzsj"));
        info.add("houseInfo", r.deepCopy());
        info.add("basicInfo", pick(person, "ryZp", "externalRyZp", "sjhm", "rklb", "rklbdm", "zzmm", "zzmmdm", "cphms"));
        info.addProperty("fzxm", owner == null ? "" : str(owner, "xm"));
        info.addProperty("fzSjhm", owner == null ? "" : str(owner, "sjhm"));
        info.addProperty("lcbm", str(r, "lcbm"));
        return info;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from != null && from.has(key)) to.add(key, from.get(key));
        }
        return to;
    }

    static JsonArray houses(CommunityServer server) {
        return server.data.getAsJsonArray("houses");
    }

    /**
     * The application whose key has this value, if it is the caller's own or one at a house the
     * caller is the passed householder of.
     */
    static JsonObject residence(CommunityServer server, CommunityServer.Call call, String key, String value) throws CommunityServer.ApiError {
        String user = server.user(call).get("zhbm").getAsString();
        JsonObject r = find(houses(server), key, value == null ? "" : value);
        if (r == null) throw new CommunityServer.ApiError(1201, "没有该条记录");
        if (!str(r, "zhbm").equals(user) && !owns(server, user, str(r, "fwbm"))) throw new CommunityServer.ApiError(1202, "无权操作该记录");
        return r;
    }

    /** Whether the account is the passed householder of the house. */
    static boolean owns(CommunityServer server, String user, String fwbm) {
        for (JsonElement e : houses(server)) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "zhbm").equals(user) && str(h, "fwbm").equals(fwbm) && str(h, "yhzgxdm").equals("0") && str(h, "zt").equals("2")) return true;
        }
        return false;
    }

    /** The person's application for the house under review or passed, or null. */
    static JsonObject holds(CommunityServer server, String rybm, String fwbm) {
        for (JsonElement e : houses(server)) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "rybm").equals(rybm) && str(h, "fwbm").equals(fwbm) && !str(h, "zt").equals("3")) return h;
        }
        return null;
    }

    /** The person code of an ID number, or "" for a person not known. */
    private static String rybm(CommunityServer server, String zjhm) {
        JsonObject person = find(server.data.getAsJsonArray("people"), "zjhm", zjhm);
        return person == null ? "" : str(person, "rybm");
    }

    /** The person of an account, or null. */
    static JsonObject personOf(CommunityServer server, String zhbm) {
        return find(server.data.getAsJsonArray("people"), "zhbm", zhbm);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String str(Map<String, String> query, String key) {
        return query.getOrDefault(key, "");
    }

    /** The name of a dictionary code, or "" for a code not in it. */
    static String name(CommunityServer server, String type, String code) {
        for (JsonElement item : server.data.getAsJsonObject("dictionaries").getAsJsonObject(type).getAsJsonArray("items")) {
            if (item.getAsJsonArray().get(0).getAsString().equals(code)) return item.getAsJsonArray().get(1).getAsString();
        }
        return "";
    }

    private static String code(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }
}
