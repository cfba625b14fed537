// Part of the backend stand-in (stubs/server): the signed-in user's houses, from the "houses" of seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The user's houses, split into the current community's and the others'. */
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
    }

    private static JsonObject list(JsonArray houses) {
        JsonObject list = new JsonObject();
        list.add("authedHouseList", houses);
        return list;
    }
}
