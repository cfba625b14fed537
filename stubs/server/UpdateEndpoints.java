// Part of the backend stand-in (stubs/server): the app's version check, from update-seed.json.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The latest version of each system type, kept in the server's data as "appVersions". */
final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    static void register(CommunityServer server, File dir) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "update-seed.json")), StandardCharsets.UTF_8)) {
            server.data.add("appVersions", JsonParser.parseReader(reader).getAsJsonObject());
        }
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
