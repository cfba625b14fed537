// Part of the backend stand-in (stubs/server): cities, communities, doors, visitor passes and cameras, from community-seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.net.URI;
import java.time.LocalDate;
import java.util.UUID;

/**
 * The community pickers, door opening, visitor invitations and live cameras. The seed's
 * "communities" join the server's data, where each camera also counts its keep-alive calls
 * ("heartbeats").
 */
final class CommunityEndpoints {
    private CommunityEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        server.addData(dir, "community-seed.json");
        JsonArray communities = server.data.getAsJsonArray("communities");

        server.on("GET", "app/v1/villages/supportCities", call -> {
            JsonArray cities = new JsonArray();
            for (JsonElement e : communities) {
                if (!cities.contains(e.getAsJsonObject().get("city"))) cities.add(e.getAsJsonObject().get("city"));
            }
            return cities;
        });
        // The city's communities, each with the signed-in user's auth status there (from the user's houses).
        server.on("GET", "app/v1/villages/getAllVillages", call -> {
            String user = call.token != null && server.sessions.containsKey(call.token) ? server.user(call).get("zhbm").getAsString() : "";
            JsonArray result = new JsonArray();
            for (JsonElement e : communities) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("city").getAsString().equals(call.query.get("currentCity"))) continue;
                JsonObject item = new JsonObject();
                item.add("xqbm", c.get("xqbm"));
                item.add("xqmc", c.get("xqmc"));
                item.add("tag", c.get("tag"));
                String state = houseState(server, user, c.get("xqbm").getAsString());
                item.addProperty("authStatus", state == null ? 0 : state.equals("2") ? 1 : 2);
                result.add(item);
            }
            return result;
        });
        server.on("GET", "app/v1/villages/buildings", call -> {
            JsonArray result = new JsonArray();
            for (JsonElement b : community(communities, call.query.get("xqbm")).getAsJsonArray("buildings")) {
                JsonObject item = new JsonObject();
                item.add("ldbm", b.getAsJsonObject().get("ldbm"));
                item.add("ldh", b.getAsJsonObject().get("ldh"));
                result.add(item);
            }
            return result;
        });
        server.on("GET", "app/v1/villages/houses", call -> {
            for (JsonElement c : communities) {
                for (JsonElement b : c.getAsJsonObject().getAsJsonArray("buildings")) {
                    if (b.getAsJsonObject().get("ldbm").getAsString().equals(call.query.get("ldbm"))) return b.getAsJsonObject().get("houses");
                }
            }
            throw new CommunityServer.ApiError(404, "楼栋不存在");
        });
        server.on("GET", "app/v1/fkyq/list", call -> {
            JsonObject c = community(communities, call.query.get("xqbm"));
            checkDoorRight(server, call, c);
            JsonArray result = new JsonArray();
            for (JsonElement d : c.getAsJsonArray("doors")) {
                JsonObject item = new JsonObject();
                item.add("mjxtbm", d.getAsJsonObject().get("mjxtbm"));
                item.add("mjxtmc", d.getAsJsonObject().get("mjxtmc"));
                result.add(item);
            }
            return result;
        });
        server.on("POST", "app/v1/fkyq/userOpenDoor", call -> {
            JsonObject c = community(communities, string(call.body, "xqbm"));
            checkDoorRight(server, call, c);
            JsonObject door = door(c, string(call.body, "mjxtbm"));
            if (!door.get("online").getAsBoolean()) throw new CommunityServer.ApiError(104, "门禁离线，开门失败");
            return new JsonObject();
        });
        server.on("GET", "app/v1/fkyq/getXqByCode", call -> {
            JsonObject c = community(communities, call.query.get("code"));
            JsonObject result = new JsonObject();
            result.add("ssqx", c.get("ssqx"));
            result.add("xxdz", c.get("xxdz"));
            return result;
        });
        // An invitation to the chosen doors, valid from today through the date sent (at most seven days).
        server.on("POST", "app/v1/fkyq/send", call -> {
            JsonObject c = community(communities, string(call.body, "xqbm"));
            checkDoorRight(server, call, c);
            StringBuilder names = new StringBuilder();
            for (String id : string(call.body, "mjxtbm").split(",")) {
                names.append(names.length() == 0 ? "" : "、").append(door(c, id).get("mjxtmc").getAsString());
            }
            LocalDate until;
            try {
                until = LocalDate.parse(string(call.body, "yxq"));
            } catch (Exception e) {
                throw new CommunityServer.ApiError(400, "有效期格式错误");
            }
            if (until.isBefore(LocalDate.now()) || until.isAfter(LocalDate.now().plusDays(7))) {
                throw new CommunityServer.ApiError(400, "有效期须在7天之内");
            }
            String link = "https://visit.community.example/pass/" + UUID.randomUUID().toString().replace("-", "");
            JsonObject result = new JsonObject();
            result.addProperty("yqbt", c.get("xqmc").getAsString() + "访客邀请");
            result.addProperty("yqnr", "诚邀您来访" + c.get("xqmc").getAsString() + "（" + string(call.body, "xxdz") + "）"
                    + string(call.body, "ldmp") + "，可通行" + names + "，有效期至" + until + "。通行证：" + link);
            result.addProperty("yqlj", link);
            return result;
        });
        server.on("GET", "app/v1/xqsj/pageList", call -> {
            server.user(call);
            JsonArray cameras = community(communities, call.query.get("xqbm")).getAsJsonArray("cameras");
            int size = Integer.parseInt(call.query.getOrDefault("pageSize", "10"));
            int num = Integer.parseInt(call.query.getOrDefault("pageNum", "1"));
            JsonArray result = new JsonArray();
            for (int i = (num - 1) * size; i < Math.min(num * size, cameras.size()); i++) {
                JsonObject item = cameras.get(i).getAsJsonObject().deepCopy();
                item.remove("heartbeats");
                result.add(item);
            }
            return result;
        });
        // The camera's stream, relayed as RTMP from the host of its RTSP source.
        server.on("POST", "app/v1/xqsj/preview", call -> {
            server.user(call);
            JsonObject camera = camera(communities, string(call.body, "zpjId"));
            JsonObject result = new JsonObject();
            result.addProperty("rtmpUrl", "rtmp://" + URI.create(camera.get("rtspUrl").getAsString()).getHost()
                    + "/live/" + camera.get("zpjbm").getAsString());
            result.add("zpjMc", camera.get("zpjMc"));
            result.add("zpjId", camera.get("zpjId"));
            return result;
        });
        server.on("POST", "app/v1/xqsj/heartbeat", call -> {
            server.user(call);
            JsonObject camera = camera(communities, string(call.body, "zpjId"));
            synchronized (camera) {
                camera.addProperty("heartbeats", camera.has("heartbeats") ? camera.get("heartbeats").getAsInt() + 1 : 1);
            }
            return "";
        });
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject community(JsonArray communities, String id) throws CommunityServer.ApiError {
        for (JsonElement e : communities) {
            if (e.getAsJsonObject().get("xqbm").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new CommunityServer.ApiError(404, "小区不存在");
    }

    private static JsonObject door(JsonObject community, String id) throws CommunityServer.ApiError {
        for (JsonElement d : community.getAsJsonArray("doors")) {
            if (d.getAsJsonObject().get("mjxtbm").getAsString().equals(id)) return d.getAsJsonObject();
        }
        throw new CommunityServer.ApiError(103, "门禁不存在");
    }

    private static JsonObject camera(JsonArray communities, String id) throws CommunityServer.ApiError {
        for (JsonElement c : communities) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("cameras")) {
                if (e.getAsJsonObject().get("zpjId").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new CommunityServer.ApiError(404, "摄像机不存在");
    }

    /** The state (zt) of the user's house in a community, "2" where one is approved; null with none. */
    private static String houseState(CommunityServer server, String user, String communityId) {
        String state = null;
        for (JsonElement e : server.data.getAsJsonArray("houses")) {
            JsonObject house = e.getAsJsonObject();
            if (house.get("zhbm").getAsString().equals(user) && house.get("xqbm").getAsString().equals(communityId)
                    && !"2".equals(state)) {
                state = house.get("zt").getAsString();
            }
        }
        return state;
    }

    /** 101 where the property has limited the user's doors here, 102 without an approved house here. */
    private static void checkDoorRight(CommunityServer server, CommunityServer.Call call, JsonObject community) throws CommunityServer.ApiError {
        String user = server.user(call).get("zhbm").getAsString();
        if (community.getAsJsonArray("doorLimitedUsers").contains(new JsonPrimitive(user))) {
            throw new CommunityServer.ApiError(101, "开门权限已受限");
        }
        if (!"2".equals(houseState(server, user, community.get("xqbm").getAsString()))) {
            throw new CommunityServer.ApiError(102, "暂无开门权限");
        }
    }
}
