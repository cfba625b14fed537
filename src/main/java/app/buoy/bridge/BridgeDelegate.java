/*
 * Hooks the buoy library's bridge activity into ActivityHelper: when that activity is created it
 * becomes the attached activity, and the small buoy window is shown on it. The other bridge
 * callbacks have empty bodies, and onBridgeActivityResult always returns false.
 */
package app.buoy.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.appmarket.component.buoycircle.impl.delegete.BuoyBridgeDelegate;

/**
 * Runs in BuoyBridgeActivity when the buoy starts from a non-activity context: the bridge activity
 * becomes the one the buoy window is attached to.
 */
public class BridgeDelegate implements BuoyBridgeDelegate {
    @Override
    public void onBridgeActivityCreate(Activity activity) {
        ActivityHelper.getInstance().attach(activity);
    }

    @Override
    public void onBridgeActivityDestroy() {
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }
}
