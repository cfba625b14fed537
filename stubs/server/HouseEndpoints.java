// Part of the backend stand-in (stubs/server): the signed-in user's houses and their members, from the "houses" of seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The user's houses (split into the current community's and the others'), one house, its withdrawal, deletion and addition, and a house's members. */
final class HouseEndpoints {
    private HouseEndpoints() {
    }

    static void register(CommunityServer server) {
        server.on("GET", "app/v1/houses/list", call -> {
            String user = server.user(call).get("zhbm").getAsString();
            JsonArray current = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonElement e : server.data.getAsJsonArray("houses")) {
                JsonObject house = e.getAsJsonObject();
                if (!house.get("zhbm").getAsString().equals(user)) continue;
                (house.get("xqbm").getAsString().equals(call.query.get("currentVillage")) ? current : other).add(house);
            }
            JsonObject result = new JsonObject();
            result.add("currentVillageHouses", list(current));
            result.add("otherVillageHouses", list(other));
            return result;
        });
        server.on("GET", "app/v1/houses", call -> AuthEndpoints.residence(server, call, "lcbm", call.query.get("lcbm")));
        // A request withdrawn: an application under review or refused is taken back.
        server.on("POST", "app/v1/houses/deleteRequestInfo", call -> {
            JsonObject r = AuthEndpoints.residence(server, call, "lcbm", AuthEndpoints.str(call.body, "lcbm"));
            if (AuthEndpoints.str(r, "zt").equals("2")) throw new CommunityServer.ApiError(1301, "已通过的申请无法撤回");
            AuthEndpoints.houses(server).remove(r);
            return "";
        });
        // A passed house of the caller's own given up.
        server.on("POST", "app/v1/houses/deleteHouse", call -> {
            JsonObject r = AuthEndpoints.residence(server, call, "jzbm", AuthEndpoints.str(call.body, "jzbm"));
            if (!AuthEndpoints.str(r, "zhbm").equals(server.user(call).get("zhbm").getAsString())
                    || !AuthEndpoints.str(r, "zt").equals("2")) throw new CommunityServer.ApiError(1302, "只能注销您已认证的房屋");
            AuthEndpoints.houses(server).remove(r);
            return "";
        });
        // One more house for the caller's authenticated person, under review.
        server.on("POST", "app/v1/houses/house", call -> {
            String user = server.user(call).get("zhbm").getAsString();
            JsonObject person = AuthEndpoints.personOf(server, user);
            if (person == null) throw new CommunityServer.ApiError(1303, "请先完成实名认证");
            String rybm = AuthEndpoints.str(person, "rybm");
            if (AuthEndpoints.holds(server, rybm, AuthEndpoints.str(call.body, "fwbm")) != null) {
                throw new CommunityServer.ApiError(1304, "该房屋您已添加过");
            }
            JsonObject r = new JsonObject();
            r.addProperty("zhbm", user);
            r.addProperty("rybm", rybm);
            r.addProperty("jzbm", "JZ" + System.nanoTime());
            r.addProperty("lcbm", "LC" + System.nanoTime());
            AuthEndpoints.fill(server, r, call.body);
            AuthEndpoints.houses(server).add(r);
            return "";
        });
        // The other people of a house, for its passed householder.
        server.on("GET", "app/v1/memberManager/list", call -> {
            String user = server.user(call).get("zhbm").getAsString();
            String fwbm = call.query.getOrDefault("fwbm", "");
            if (!AuthEndpoints.owns(server, user, fwbm)) throw new CommunityServer.ApiError(1202, "无权操作该记录");
            JsonArray members = new JsonArray();
            for (JsonElement e : AuthEndpoints.houses(server)) {
                JsonObject h = e.getAsJsonObject();
                if (AuthEndpoints.str(h, "fwbm").equals(fwbm) && !AuthEndpoints.str(h, "zhbm").equals(user)) members.add(member(server, h));
            }
            return members;
        });
        server.on("GET", "app/v1/memberManager", call -> member(server, AuthEndpoints.residence(server, call, "lcbm", call.query.get("lcbm"))));
        server.on("POST", "app/v1/memberManager/memberRemoval", call -> {
            JsonObject r = AuthEndpoints.residence(server, call, "jzbm", AuthEndpoints.str(call.body, "jzbm"));
            if (!AuthEndpoints.str(r, "rybm").equals(AuthEndpoints.str(call.body, "rybm"))
                    || !AuthEndpoints.owns(server, server.user(call).get("zhbm").getAsString(), AuthEndpoints.str(r, "fwbm"))) {
                throw new CommunityServer.ApiError(1202, "无权操作该记录");
            }
            AuthEndpoints.houses(server).remove(r);
            return "";
        });
    }

    /** A member as the member pages read one: the person and their application for the house. */
    private static JsonObject member(CommunityServer server, JsonObject r) {
        JsonObject person = AuthEndpoints.find(server.data.getAsJsonArray("people"), "rybm", AuthEndpoints.str(r, "rybm"));
        JsonObject member = new JsonObject();
        for (String key : new String[]{"rybm", "lcbm", "jzbm", "yhzgxdm", "yhzgx", "zt"}) member.addProperty(key, AuthEndpoints.str(r, key));
        member.addProperty("xm", person == null ? "" : AuthEndpoints.str(person, "xm"));
        member.addProperty("sjhm", person == null ? "" : AuthEndpoints.str(person, "sjhm"));
        member.addProperty("rlZp", person == null ? "" : AuthEndpoints.str(person, "ryZp"));
        member.addProperty("cjsj", r.get("xgsj").getAsLong());
        return member;
    }

    private static JsonObject list(JsonArray houses) {
        JsonObject list = new JsonObject();
        list.add("authedHouseList", houses);
        return list;
    }
}
