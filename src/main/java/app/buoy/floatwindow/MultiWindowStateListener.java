/*
 * Empty listener that the adapter sets on HwMultiWindowEx when registering.
 */
package app.buoy.floatwindow;

import com.huawei.android.app.HwMultiWindowEx;

public class MultiWindowStateListener implements HwMultiWindowEx.StateChangeListener {
}
