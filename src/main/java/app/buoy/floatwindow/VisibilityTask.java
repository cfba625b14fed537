/*
 * When the big buoy is marked as shown, marks it hidden through the manager, which also queues a
 * refresh.
 */
package app.buoy.floatwindow;

import app.buoy.request.BuoyTask;

public class VisibilityTask implements BuoyTask {
    @Override
    public void run() {
        if (FloatWindowManager.getInstance().isBigBuoyShowing()) {
            FloatWindowManager.getInstance().setBuoyHidden(true);
        }
    }
}
