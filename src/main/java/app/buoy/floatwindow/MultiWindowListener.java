/*
 * Empty callback type that the manager passes when registering for multi-window state.
 */
package app.buoy.floatwindow;

public class MultiWindowListener implements MultiWindowAdapter.MultiWindowCallback {
}
