/*
 * Stores the account data from an API response and tells a listener that the game account was
 * switched. The context and listener are fixed when the handler is built, so a listener set later
 * on the manager is not seen here.
 */
package app.buoy.floatwindow;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appmarket.component.buoycircle.api.c_2;

import app.buoy.log.AppLogger;
import app.buoy.request.BuoyApiManager;
import app.buoy.storage.AccountStore;

public class SwitchAccountHandler implements BuoyApiManager.ApiCallback {
    private Context context;
    private c_2 buoyListener;

    public SwitchAccountHandler(Context context, c_2 listener) {
        this.context = context;
        this.buoyListener = listener;
    }

    @Override
    public void onResult(int result, String response) {
        // A null or empty response is ignored entirely; otherwise the response is saved before the
        // listener, if one was given, is notified.
        if (!TextUtils.isEmpty(response)) {
            AccountStore.getInstance().save(context, response);
            if (null != buoyListener) {
                buoyListener.notifySwitchGameAccount();
                AppLogger.info("SwitchGameSubAcctHandler", "notify game switch account");
            }
        }
    }
}
