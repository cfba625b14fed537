package app.buoy.request;

import java.util.HashMap;
import java.util.Map;

import app.buoy.floatwindow.FloatWindowManager;
import app.buoy.log.AppLogger;

/**
 * Knows which package serves the buoy and which app asks, and routes the service's answers to the
 * callback registered under the answer's method name.
 */
public class BuoyApiManager {
    public interface ApiCallback {
        void onResult(int result, String response);
    }

    private static final BuoyApiManager INSTANCE = new BuoyApiManager();

    private final Map<String, ApiCallback> callbacks = new HashMap<String, ApiCallback>();
    private String servicePackage;
    private String appPackage;

    public static BuoyApiManager getInstance() {
        return INSTANCE;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public void setServicePackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public synchronized void registerCallback(String method, ApiCallback callback) {
        callbacks.put(method, callback);
    }

    /**
     * An answer from the service; answers with no registered callback are dropped.
     */
    public void onResponse(String method, int result, String response) {
        ApiCallback callback;
        synchronized (this) {
            callback = callbacks.get(method);
        }
        if (callback == null) {
            AppLogger.warn("BuoyApiManager", "no callback for " + method);
            return;
        }
        callback.onResult(result, response);
    }

    /**
     * The big buoy has closed: the small one shows again.
     */
    public void onBuoyFinished() {
        FloatWindowManager.getInstance().setBuoyHidden(true);
    }
}
