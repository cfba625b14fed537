// Part of the backend stand-in (stubs/server): the home tab's endpoints, from home-seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

/** The home tab's endpoints (banners, menu, topics, unread count, the user's communities, houses and auth status), from home-seed.json. */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        JsonObject seed = CommunityServer.readJson(dir, "home-seed.json");
        // Banners of one type: "0" the top banner, "2" the middle one.
        server.on("GET", "app/v1/banner/appList", call -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(call.query.get("type"))) result.add(e);
            }
            return result;
        });
        server.on("GET", "app/v1/appsys/appGnlist", call -> seed.getAsJsonArray("functions"));
        // One page of topics, with the total for paging.
        server.on("GET", "app/v1/appSqtt/appList", call -> {
            JsonArray topics = seed.getAsJsonArray("topics");
            int size = Integer.parseInt(call.query.getOrDefault("pageSize", "10"));
            int num = Integer.parseInt(call.query.getOrDefault("pageNum", "1"));
            JsonArray list = new JsonArray();
            for (int i = (num - 1) * size; i < Math.min(num * size, topics.size()); i++) list.add(topics.get(i));
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", topics.size());
            return page;
        });
        server.on("GET", "app/v1/appTz/noReadCount", call -> {
            JsonElement counts = seed.getAsJsonObject("unread").get(server.user(call).get("zhbm").getAsString());
            return counts != null ? counts : new JsonObject();
        });
        // The houses registered to the signed-in phone.
        server.on("GET", "app/v1/account/getHouseList", call -> server.user(call).get("fwList"));
        // The communities of the user's houses, each with the user's auth status there.
        server.on("GET", "app/v1/villages/getIndexVillages", call -> {
            JsonObject user = server.user(call);
            JsonArray result = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("fwList")) {
                String id = e.getAsJsonObject().get("xqbm").getAsString();
                JsonObject community = new JsonObject();
                community.addProperty("xqbm", id);
                community.addProperty("xqmc", e.getAsJsonObject().get("xqmc").getAsString());
                community.addProperty("authStatus", status(seed, user, id).get("authStatus").getAsInt());
                result.add(community);
            }
            return result;
        });
        server.on("GET", "app/v1/villages/authStatus", call -> status(seed, server.user(call), call.query.get("code")));
    }

    /** The user's auth status in a community; 0 (not authenticated) where the seed has none. */
    private static JsonObject status(JsonObject seed, JsonObject user, String communityId) {
        JsonObject byUser = seed.getAsJsonObject("auth").getAsJsonObject(user.get("zhbm").getAsString());
        if (byUser != null && byUser.has(communityId)) return byUser.getAsJsonObject(communityId);
        JsonObject none = new JsonObject();
        none.addProperty("authStatus", 0);
        none.addProperty("personAuthStatus", 0);
        none.addProperty("houseStatus", 0);
        return none;
    }
}
