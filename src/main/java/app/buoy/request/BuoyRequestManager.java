/*
 * Entry point for buoy service calls and for the tasks the service can trigger. Every call goes
 * through send, which logs the service package and answers the callback at once, on the calling
 * thread, with result 10 and a null response. The set methods register app work in BuoyApiManager
 * under the service's method names.
 */
package app.buoy.request;

import android.content.Context;

import app.buoy.callback.BuoyShowCallback;
import app.buoy.floatwindow.SwitchAccountHandler;
import app.buoy.log.AppLogger;

/**
 * Calls to the buoy service. This app carries no binding to that service, so each call answers
 * RESULT_BIND_FAILED, the result for a service that can't be reached.
 */
public class BuoyRequestManager {
    public static final int RESULT_BIND_FAILED = 10;

    private static final BuoyRequestManager INSTANCE = new BuoyRequestManager();

    public static BuoyRequestManager getInstance() {
        return INSTANCE;
    }

    private void send(String method, BuoyRequest.ResultCallback callback) {
        AppLogger.error("BuoyRequestManager", method + ": no binding to " + BuoyApiManager.getInstance().getServicePackage());
        // With this result, BuoyShowCallback for example stops at its result check and shows
        // nothing.
        callback.onResult(RESULT_BIND_FAILED, null);
    }

    public void queryBuoyStatus(Context context, BuoyShowCallback callback, String appId, String appName,
                                String packageName) {
        send("queryBuoyStatus", callback);
    }

    public void getBuoyRedInfo(Context context, BuoyRequest.ResultCallback callback, String appId,
                               String appName, String packageName) {
        send("getBuoyRedInfo", callback);
    }

    public void showGameboxBuoy(Context context, BuoyRequest.ResultCallback callback, int orientation,
                                String appId, String appName, String packageName) {
        send("showGameboxBuoy", callback);
    }

    public void finishBigBuoy(Context context, BuoyRequest.ResultCallback callback, String appId,
                              String appName, String packageName) {
        send("finishBigBuoy", callback);
    }

    /**
     * The wrapper ignores the result and the response and runs the task each time the service
     * calls the method.
     */
    private static BuoyApiManager.ApiCallback asCallback(final BuoyTask task) {
        return new BuoyApiManager.ApiCallback() {
            @Override
            public void onResult(int result, String response) {
                task.run();
            }
        };
    }

    public void setVisibilityTask(BuoyTask task) {
        BuoyApiManager.getInstance().registerCallback("buoyVisibility", asCallback(task));
    }

    public void setRefreshTask(BuoyTask task) {
        BuoyApiManager.getInstance().registerCallback("refreshBuoy", asCallback(task));
    }

    public void setSwitchAccountHandler(SwitchAccountHandler handler) {
        // SwitchAccountHandler is registered as it is, so it must implement ApiCallback itself and
        // receives the result and the response.
        BuoyApiManager.getInstance().registerCallback("switchGameSubAcct", handler);
    }
}
