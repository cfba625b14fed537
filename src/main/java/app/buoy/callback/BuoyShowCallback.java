/*
 * Turns the buoy service's reply to queryBuoyStatus into showing the small window. Only a
 * successful call whose JSON body has retCode 0 calls showSmallWindow on the manager given at
 * construction.
 */
package app.buoy.callback;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.buoy.floatwindow.FloatWindowManager;
import app.buoy.log.AppLogger;
import app.buoy.request.BuoyRequest;

/**
 * Answer to the buoy status query: retCode 0 means the service wants the buoy shown.
 */
public class BuoyShowCallback implements BuoyRequest.ResultCallback {
    private final FloatWindowManager manager;

    public BuoyShowCallback(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result, String response) {
        AppLogger.info("BuoyShowCallback", "queryBuoyStatus onResult:" + result + ", data:" + response);
        // Both a non-zero result, such as BuoyRequestManager's 10 for no binding, and a null or
        // empty body end here without showing anything.
        if (result != 0 || TextUtils.isEmpty(response)) {
            return;
        }
        try {
            // A missing or non-numeric retCode throws JSONException, which the catch below logs.
            if (new JSONObject(response).getInt("retCode") == 0) {
                manager.showSmallWindow();
            }
        } catch (JSONException e) {
            AppLogger.error("BuoyShowCallback", "queryBuoyStatus resp JSONException");
        }
    }
}
