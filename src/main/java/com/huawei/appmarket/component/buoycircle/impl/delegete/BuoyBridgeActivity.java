/*
 * A translucent, title-less host Activity whose behaviour comes from a BuoyBridgeDelegate created
 * by class name from its launch Intent. The static factories build that Intent with the class name
 * and a fullscreen flag. onCreate applies the flag, creates the delegate through its no-argument
 * constructor and calls onBridgeActivityCreate; later results, configuration changes, key-up
 * events and destroy are forwarded to it. If the delegate cannot be created, the activity sets
 * result code 1 and finishes.
 */
package com.huawei.appmarket.component.buoycircle.impl.delegete;

import buoy.sdk.core.internal.impl.support.log.AppLogger;
import buoy.sdk.core.internal.impl.support.manager.ActivityTracker;
import buoy.sdk.core.internal.impl.support.util.AppContextHolder;
import buoy.sdk.core.internal.impl.support.util.RomInfo;
import buoy.sdk.core.internal.impl.support.util.WindowUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BuoyBridgeActivity extends Activity {
    /**
     * Stays null until onCreate creates the delegate, so each forwarding method checks for null
     * first.
     */
    public BuoyBridgeDelegate delegate;

    /**
     * Copies the fullscreen state of the calling activity's window, so the bridge opens in the
     * same mode.
     */
    public static Intent createFullscreenIntent(Activity activity, String delegateClassName) {
        Intent intent = new Intent(activity, BuoyBridgeActivity.class);
        intent.putExtra("intent.extra.DELEGATE_CLASS_OBJECT", delegateClassName);
        intent.putExtra("intent.extra.isfullscreen", WindowUtils.isFullscreen(activity));
        return intent;
    }

    /**
     * A plain Context has no window to inspect, so this variant always sets fullscreen to false.
     */
    public static Intent createIntent(Context context, String delegateClassName) {
        Intent intent = new Intent(context, BuoyBridgeActivity.class);
        intent.putExtra("intent.extra.DELEGATE_CLASS_OBJECT", delegateClassName);
        intent.putExtra("intent.extra.isfullscreen", false);
        return intent;
    }

    @Override
    public void finish() {
        AppLogger.info("BuoyBridgeActivity", "Enter finish.");
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate returns true when it has handled the result itself; otherwise the result
        // code and data are passed to this activity's caller and the bridge closes, unless it is
        // already finishing.
        if ((this.delegate != null)
                && (!this.delegate.onBridgeActivityResult(requestCode, resultCode, data))
                && (!isFinishing())) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.delegate != null) {
            this.delegate.onBridgeConfigurationChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only at ROM level 9 or above is the status bar made translucent and the floating-window
        // call attempted.
        if (RomInfo.Version.level >= 9) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setHwFloating only exists on some ROMs, so it is looked up by reflection
            try {
                Method setHwFloating = window.getClass().getMethod("setHwFloating", new Class[]{Boolean.TYPE});
                setHwFloating.invoke(window, new Object[]{true});
            } catch (NoSuchMethodException e) {
                // Each failure is only logged, and the activity then continues without floating
                // mode.
                AppLogger.error("BuoyBridgeActivity", "In setHwFloating, Failed to call Window.setHwFloating().");
            } catch (IllegalAccessException e) {
                AppLogger.error("BuoyBridgeActivity", "In setHwFloating, Failed to call Window.setHwFloating().");
            } catch (IllegalArgumentException e) {
                AppLogger.error("BuoyBridgeActivity", "In setHwFloating, Failed to call Window.setHwFloating().");
            } catch (InvocationTargetException e) {
                AppLogger.error("BuoyBridgeActivity", "In setHwFloating, Failed to call Window.setHwFloating().");
            }
        }
        // Without a launch Intent, onCreate returns here: no delegate is created, the activity is
        // not tracked and it does not finish.
        if (getIntent() == null) {
            return;
        }
        boolean initialized = false;

        // Sets up the shared context holder with the application context, and only if no earlier
        // caller has done so.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(getApplicationContext());
        }
        Intent intent = getIntent();
        // Any failure to create the delegate breaks out of this labelled block with initialized
        // still false.
        initialize:
        if (intent == null) {
            AppLogger.error("BuoyBridgeActivity", "In initialize, Must not pass in a null intent.");
        } else {
            if (intent.getBooleanExtra("intent.extra.isfullscreen", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            String delegateClassName = intent.getStringExtra("intent.extra.DELEGATE_CLASS_OBJECT");
            if (delegateClassName == null) {
                AppLogger.error("BuoyBridgeActivity", "In initialize, Must not pass in a null or non class object.");
            } else {
                try {
                    // The named class must implement BuoyBridgeDelegate and have an accessible
                    // no-argument constructor; any other class makes asSubclass throw
                    // ClassCastException.
                    this.delegate = ((BuoyBridgeDelegate) Class.forName(delegateClassName).asSubclass(BuoyBridgeDelegate.class).newInstance());
                } catch (InstantiationException e) {
                    AppLogger.error("BuoyBridgeActivity", "In initialize, Failed to create 'IUpdateWizard' instance.");
                    break initialize;
                } catch (IllegalAccessException e) {
                    AppLogger.error("BuoyBridgeActivity", "In initialize, Failed to create 'IUpdateWizard' instance.");
                    break initialize;
                } catch (ClassNotFoundException e) {
                    AppLogger.error("BuoyBridgeActivity", "In initialize, Failed to create 'IUpdateWizard' instance.");
                    break initialize;
                } catch (ClassCastException e) {
                    AppLogger.error("BuoyBridgeActivity", "In initialize, Failed to create 'IUpdateWizard' instance.");
                    break initialize;
                }

                // Reached only after the delegate was created, so the delegate always receives the
                // activity before any other callback.
                this.delegate.onBridgeActivityCreate(this);
                initialized = true;
            }

        }

        if (!initialized) {
            // Result code 1 tells the caller that the bridge could not start; the activity is
            // still passed to the tracker below, even when it finishes here.
            setResult(1, null);
            finish();
        }
        ActivityTracker.getInstance().track(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.delegate != null) {
            // Runs after super.onDestroy, so the delegate cleans up last.
            this.delegate.onBridgeActivityDestroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.delegate != null) {
            this.delegate.onKeyUp(keyCode, event);
        }
        // The delegate sees every key-up event but cannot consume it; only the superclass result
        // decides that.
        return super.onKeyUp(keyCode, event);
    }
}
