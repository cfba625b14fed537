/*
 * Tracks live activities in creation order. As lifecycle callbacks, it pushes each created
 * activity onto activityStack, drops it on destroy and ignores all other events. One lazily
 * created shared instance also holds ignoredViewTypes, the view classes that
 * SwipeBackOverlayLayout.hasExcludedChild checks against. getPreviousActivity reads the stack to
 * find the activity below a given one.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Activity管理器
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {


    /**
     * 存放已启动的Activity
     */
    public Stack<Activity> activityStack;
    /**
     * 需要忽略的View类型，界面中含有这些View时会先截图再恢复
     */
    public Set<Class<? extends View>> ignoredViewTypes;
    /**
     * Guards creation in getInstance so that concurrent first calls all get the same object.
     */
    public static final Object lock = new Object();
    /**
     * ActivityStackManager对象
     */
    public static ActivityStackManager instance;


    /**
     * 获取单例
     */
    public static ActivityStackManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityStackManager();
            }
            return instance;
        }
    }

    public ActivityStackManager() {
        activityStack = new Stack();
        ignoredViewTypes = new HashSet();
    }


    @Override
    public final void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Removes the first equal entry; an activity that was never added leaves the stack
        // unchanged.
        activityStack.remove(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Nullable
    public final Activity getPreviousActivity(Activity activity) {
        Activity previous = null;
        try {
            // With fewer than two entries, null is returned. Example: in [A, B, C], C gives B. For
            // B, the second-to-last entry equals the argument, so index 1 yields A. For A in [A,
            // B], index 0 falls through to the size-2 case and yields B.
            if(activityStack.size() > 1) {
                previous = activityStack.get(activityStack.size() - 2);
                if(activity.equals(previous)) {
                    int index = activityStack.indexOf(activity);
                    if(index > 0) {
                        previous = activityStack.get(index - 1);
                    } else if(activityStack.size() == 2) {
                        previous = activityStack.lastElement();
                    }
                }
            }
        } catch (Exception e) {
        }
        return previous;
    }
}
