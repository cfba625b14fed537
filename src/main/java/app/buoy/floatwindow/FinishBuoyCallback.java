/*
 * Forwards each API result, unchanged, to the shared manager's onBigBuoyResult handler.
 */
package app.buoy.floatwindow;

import app.buoy.request.BuoyApiManager;

public class FinishBuoyCallback implements BuoyApiManager.ApiCallback {
    @Override
    public void onResult(int result, String response) {
        FloatWindowManager.getInstance().onBigBuoyResult(result, response);
    }
}
