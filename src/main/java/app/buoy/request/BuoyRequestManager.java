package app.buoy.request;

import android.content.Context;
import android.content.Intent;

import app.buoy.callback.BuoyShowCallback;
import app.buoy.floatwindow.SwitchAccountHandler;
import app.buoy.log.AppLogger;
import app.buoy.util.PackageUtil;

/**
 * Sends calls to the buoy service package as broadcasts; the answer comes back through
 * BuoyApiManager under the call's method name. Result 10 means the service is not installed.
 */
public class BuoyRequestManager {
    public static final String ACTION = "com.huawei.appmarket.buoy.REQUEST";
    public static final int RESULT_BIND_FAILED = 10;

    private static final BuoyRequestManager INSTANCE = new BuoyRequestManager();

    public static BuoyRequestManager getInstance() {
        return INSTANCE;
    }

    private void send(Context context, final BuoyRequest request, final BuoyRequest.ResultCallback callback) {
        String servicePackage = BuoyApiManager.getInstance().getServicePackage();
        if (servicePackage == null || new PackageUtil(context).getVersionCode(servicePackage) < 0) {
            AppLogger.error("BuoyRequestManager", request.method + ": service not installed " + servicePackage);
            callback.onResult(RESULT_BIND_FAILED, null);
            return;
        }
        BuoyApiManager.getInstance().registerCallback(request.method, new BuoyApiManager.ApiCallback() {
            @Override
            public void onResult(int result, String response) {
                callback.onResult(result, response);
            }
        });
        Intent intent = new Intent(ACTION).setPackage(servicePackage)
                .putExtra("method", request.method)
                .putExtra("body", request.toJson())
                .putExtra("callerPackage", BuoyApiManager.getInstance().getAppPackage());
        context.sendBroadcast(intent);
    }

    public void queryBuoyStatus(Context context, BuoyShowCallback callback, String appId, String appName,
                                String packageName) {
        send(context, new BuoyRequest("queryBuoyStatus", appId, appName, packageName), callback);
    }

    public void getBuoyRedInfo(Context context, BuoyRequest.ResultCallback callback, String appId,
                               String appName, String packageName) {
        send(context, new BuoyRequest("getBuoyRedInfo", appId, appName, packageName), callback);
    }

    public void showGameboxBuoy(Context context, BuoyRequest.ResultCallback callback, int orientation,
                                String appId, String appName, String packageName) {
        send(context, new BuoyRequest("showGameboxBuoy", appId, appName, packageName)
                .put("orientation", orientation), callback);
    }

    public void finishBigBuoy(Context context, BuoyRequest.ResultCallback callback, String appId,
                              String appName, String packageName) {
        send(context, new BuoyRequest("finishBigBuoy", appId, appName, packageName), callback);
    }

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
        BuoyApiManager.getInstance().registerCallback("switchGameSubAcct", handler);
    }
}
