/*
 * Wraps HwMultiWindowEx behind one shared instance and checks the SDK level before each call.
 * isInMultiWindowMode returns the SDK's answer, or false when unsupported; the manager's start()
 * reads it to skip showing the buoy. registerStateListener installs a state listener on the SDK.
 */
package app.buoy.floatwindow;

import com.huawei.android.app.HwMultiWindowEx;

import java.util.ArrayList;
import java.util.List;

import app.buoy.log.AppLogger;
import app.buoy.util.EmuiUtil;

public class MultiWindowAdapter {
    private List<HwMultiWindowEx.StateChangeListener> stateListeners =
            new ArrayList<HwMultiWindowEx.StateChangeListener>();

    private static MultiWindowAdapter instance;

    public static synchronized MultiWindowAdapter getInstance() {
        if (null == instance) {
            instance = new MultiWindowAdapter();
        }
        return instance;
    }

    public interface MultiWindowCallback {
    }

    /**
     * Returns false without calling HwMultiWindowEx when support is missing.
     */
    public boolean isInMultiWindowMode() {
        if (!isSupported()) {
            AppLogger.warn("MultiWindowAdapter", "get isInMultiWindowMode failed, not support multi window mode");
            return false;
        }

        return HwMultiWindowEx.isInMultiWindowMode();
    }

    /**
     * Support depends only on the level in EmuiUtil.VersionInfo.sdkInt; values below 14 count as
     * unsupported and are logged.
     */
    public boolean isSupported() {
        if (EmuiUtil.VersionInfo.sdkInt < 14) {
            AppLogger.info("MultiWindowAdapter", "emui version do not support hwsdk");
            return false;
        }

        return true;
    }

    /**
     * Each call sets a new MultiWindowStateListener on HwMultiWindowEx and keeps a reference to it
     * in stateListeners.
     */
    protected void registerStateListener(MultiWindowCallback callback) {
        if (!isSupported()) {
            AppLogger.warn("MultiWindowAdapter", "register failed, not support multi window mode");
            return;
        }

        HwMultiWindowEx.StateChangeListener stateListener = new MultiWindowStateListener();
        HwMultiWindowEx.setStateChangeListener(stateListener);
        stateListeners.add(stateListener);
    }
}
