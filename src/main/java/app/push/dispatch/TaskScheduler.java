/*
 * Creates one shared scheduler lazily and runs every task on its single thread, so one slow task
 * delays all the others.
 */
package app.push.dispatch;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs a task every interval seconds after a delay in seconds, on one shared thread. */
public class TaskScheduler {
    private static TaskScheduler instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * The context is not used, and the class lock makes sure only one instance and one thread are
     * created.
     */
    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void schedule(Runnable task, int intervalSeconds, int delaySeconds) {
        // An interval of zero or less throws IllegalArgumentException. If a run throws,
        // scheduleAtFixedRate drops all later runs of that task.
        executor.scheduleAtFixedRate(task, delaySeconds, intervalSeconds, TimeUnit.SECONDS);
    }
}
