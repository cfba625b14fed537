package app.buoy.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the buoy service: a method name and a JSON body naming the calling app.
 */
public class BuoyRequest {
    public interface ResultCallback {
        void onResult(int result, String response);
    }

    public final String method;
    private final JSONObject body = new JSONObject();

    public BuoyRequest(String method, String appId, String appName, String packageName) {
        this.method = method;
        put("appId", appId);
        put("appName", appName);
        put("packageName", packageName);
    }

    public BuoyRequest put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String toJson() {
        return body.toString();
    }
}
