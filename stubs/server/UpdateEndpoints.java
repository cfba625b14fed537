// Part of the backend stand-in (stubs/server): the app's version check, from update-seed.json.
package server;

import com.google.gson.JsonObject;

import java.io.File;

/** The latest version of each system type, kept in the server's data as "appVersions". */
final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        server.data.add("appVersions", CommunityServer.readJson(dir, "update-seed.json"));
        // The latest version, only when it is above the versionCode sent; else code 1.
        server.on("GET", "api/v1/appupdate/version/1", call -> {
            JsonObject latest = server.data.getAsJsonObject("appVersions").getAsJsonObject(call.query.get("systemType"));
            if (latest == null || latest.get("versionCode").getAsLong() <= Long.parseLong(call.query.get("versionCode"))) {
                throw new CommunityServer.ApiError(1, "已是最新版本");
            }
            return latest;
        });
    }
}
