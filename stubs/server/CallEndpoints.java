// Part of the backend stand-in (stubs/server): video door calls, with the doors and settings of call-seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * The call screens' settings, the app's heartbeat for a door's call and the door opened from a call.
 * Heartbeats and openings are kept in data's "visualHearts" and "visualOpenings".
 */
final class CallEndpoints {
    private CallEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        JsonObject seed = CommunityServer.readJson(dir, "call-seed.json");
        JsonArray hearts = new JsonArray();
        JsonArray openings = new JsonArray();
        server.data.add("visualHearts", hearts);
        server.data.add("visualOpenings", openings);
        server.on("GET", "api/v1/visualCloud/config", call -> seed.getAsJsonObject("visualCloudConfig"));
        // The signed-in user's heartbeat for a door's call, from that user's phone.
        server.on("POST", "app/v1/visualCloud/heart", call -> {
            JsonObject user = server.user(call);
            if (!user.get("sjhm").getAsString().equals(text(call.body, "phone"))) {
                throw new CommunityServer.ApiError(1002, "手机号与登录账号不符");
            }
            JsonObject heart = call.body.deepCopy();
            heart.addProperty("zhbm", user.get("zhbm").getAsString());
            synchronized (hearts) {
                hearts.add(heart);
            }
            return "";
        });
        // Opens a door of the community (xqbm) for a user with a house there.
        server.on("POST", "app/v1/fkyq/visualOpenDoor", call -> {
            String user = server.user(call).get("zhbm").getAsString();
            String door = text(call.body, "mjxtbm"), community = text(call.body, "xqbm");
            if (!has(server.data.getAsJsonArray("houses"), "zhbm", user, community)) {
                throw new CommunityServer.ApiError(1003, "您在该小区没有认证房屋");
            }
            if (!has(seed.getAsJsonArray("visualDoors"), "mjxtbm", door, community)) {
                throw new CommunityServer.ApiError(1004, "门禁不存在");
            }
            JsonObject opening = new JsonObject();
            opening.addProperty("zhbm", user);
            opening.addProperty("mjxtbm", door);
            opening.addProperty("xqbm", community);
            synchronized (openings) {
                openings.add(opening);
            }
            return new JsonObject();
        });
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** Whether a row of the list has the value under key and the community under xqbm. */
    private static boolean has(JsonArray rows, String key, String value, String community) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(key).getAsString().equals(value) && row.get("xqbm").getAsString().equals(community)) return true;
        }
        return false;
    }
}
