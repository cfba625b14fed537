/*
 * Shared holder of the buoy service's package, the calling app's package and the callbacks
 * registered by service method name. BuoyRequestManager registers its tasks here and reads the
 * service package for its log lines. onBuoyFinished passes a hidden flag to FloatWindowManager.
 */
package app.buoy.request;

import java.util.HashMap;
import java.util.Map;

import app.buoy.floatwindow.FloatWindowManager;

/**
 * Knows which package serves the buoy and which app asks, and keeps the callbacks registered under
 * the service's method names.
 */
public class BuoyApiManager {
    public interface ApiCallback {
        void onResult(int result, String response);
    }

    private static final BuoyApiManager INSTANCE = new BuoyApiManager();

    /**
     * Holds one callback per method name: registering the same name again replaces the earlier
     * one. Writes go through the synchronized registerCallback.
     */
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

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public synchronized void registerCallback(String method, ApiCallback callback) {
        callbacks.put(method, callback);
    }

    /**
     * The big buoy has closed: the small one shows again.
     */
    public void onBuoyFinished() {
        FloatWindowManager.getInstance().setBuoyHidden(true);
    }
}
