/*
 * Callbacks that a class named in BuoyBridgeActivity's Intent implements. The class needs a public
 * no-argument constructor, and onBridgeActivityResult returns false to have the bridge forward the
 * result and finish.
 */
package com.huawei.appmarket.component.buoycircle.impl.delegete;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public abstract interface BuoyBridgeDelegate {
    public abstract void onBridgeActivityCreate(Activity activity);

    public abstract void onBridgeActivityDestroy();

    public abstract boolean onBridgeActivityResult(int requestCode, int resultCode,
                                                   Intent data);

    public abstract void onBridgeConfigurationChanged();

    public abstract void onKeyUp(int keyCode, KeyEvent event);
}
