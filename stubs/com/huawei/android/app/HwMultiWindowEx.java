// Stand-in for EMUI's HwMultiWindowEx (HwSdk): outside EMUI there is no multi-window mode to report.
package com.huawei.android.app;

public final class HwMultiWindowEx {
    public static boolean isInMultiWindowMode() {
        return false;
    }

    /**
     * The listener is dropped here, whereas EMUI's HwMultiWindowEx keeps it to report multi-window
     * changes.
     */
    public static void setStateChangeListener(StateChangeListener l) {
    }

    public interface StateChangeListener {
    }
}
