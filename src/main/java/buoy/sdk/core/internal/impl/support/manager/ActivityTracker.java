/*
 * Keeps weak references to the tracked activities in one shared list, so tracking never keeps an
 * activity alive.
 */
package buoy.sdk.core.internal.impl.support.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The buoy's bridge activities still alive; finished or collected ones drop out on each track.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Accessed only inside synchronized track, so changes from different threads do not collide.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            // Removing the same activity before adding it means an activity tracked twice is
            // listed once, at the end.
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        // New entries go at the end, so the list keeps the order in which activities were last
        // tracked.
        activities.add(new WeakReference<Activity>(activity));
    }
}
