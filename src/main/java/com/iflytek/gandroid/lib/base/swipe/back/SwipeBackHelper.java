/*
 * Adds swipe-to-go-back to one activity. The setters change the SwipeBackLayout's fields directly,
 * and the finish methods choose the exit animation. When the delegate does not support swipe-back,
 * no layout is made: every setter then does nothing and isSliding is false.
 */
package com.iflytek.gandroid.lib.base.swipe.back;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.DrawableRes;
import android.view.View;

import java.util.List;

import app.ui.activity.ActivityStackManager;

/**
 * Swipe-back for one activity: wraps its window content in a SwipeBackLayout when the delegate
 * supports it, and finishes the activity for back presses and completed swipes.
 */
public class SwipeBackHelper {

    /**
     * isSupportSwipeBack is read once, in the helper's constructor. The other three callbacks go
     * to SwipeBackLayout with the delegate.
     */
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Tracks activities, since a swipe shows the previous one. Pages holding any of the given view
     * types are covered by a screenshot while their content is put back.
     */
    public static void init(Application application, List<Class<? extends View>> problemViewClasses) {
        // Call this once from the Application, before the activities start, so that
        // ActivityStackManager sees every lifecycle event.
        application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        if (problemViewClasses != null) {
            // A null list is skipped, and the types given are added to the ones already held.
            ActivityStackManager.getInstance().ignoredViewTypes.addAll(problemViewClasses);
        }
    }

    public SwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        // Support is decided once. A delegate that starts supporting swipe-back later still gets
        // no layout from this helper.
        if (delegate.isSupportSwipeBack()) {
            swipeBackLayout = new SwipeBackLayout(activity, delegate);
            swipeBackLayout.attachToActivity();
        }
    }

    public SwipeBackHelper setSwipeBackEnable(boolean enable) {
        if (swipeBackLayout != null) swipeBackLayout.swipeBackEnable = enable;
        return this;
    }

    public SwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyTrackingLeftEdge) {
        if (swipeBackLayout != null) swipeBackLayout.onlyTrackingLeftEdge = onlyTrackingLeftEdge;
        return this;
    }

    public SwipeBackHelper setParallax(boolean parallax) {
        if (swipeBackLayout != null) swipeBackLayout.parallax = parallax;
        return this;
    }

    public SwipeBackHelper setShadowResId(@DrawableRes int shadowResId) {
        if (swipeBackLayout != null) {
            swipeBackLayout.overlay.shadowResId = shadowResId;
            // The overlay is told to update its shadow, so a change shows at once and not only at
            // the next use.
            swipeBackLayout.overlay.updateShadow();
        }
        return this;
    }

    public SwipeBackHelper setIsNeedShowShadow(boolean needShowShadow) {
        if (swipeBackLayout != null) {
            swipeBackLayout.overlay.shadowEnabled = needShowShadow;
            swipeBackLayout.overlay.updateShadow();
        }
        return this;
    }

    public SwipeBackHelper setIsShadowAlphaGradient(boolean shadowAlphaGradient) {
        if (swipeBackLayout != null) swipeBackLayout.shadowAlphaGradient = shadowAlphaGradient;
        return this;
    }

    public SwipeBackHelper setSwipeBackThreshold(float threshold) {
        if (swipeBackLayout != null) swipeBackLayout.threshold = threshold;
        return this;
    }

    public SwipeBackHelper setIsNavigationBarOverlap(boolean overlap) {
        if (swipeBackLayout != null) swipeBackLayout.navigationBarOverlap = overlap;
        return this;
    }

    public boolean isSliding() {
        // Without a layout there is nothing to slide, so this is false.
        return swipeBackLayout != null && swipeBackLayout.isSliding();
    }

    /** Back press: finish with a slide-out to the right. */
    public void backward() {
        activity.finish();
        // overridePendingTransition must come right after finish to apply to this exit.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** A completed swipe already moved the page away: finish with no animation. */
    public void swipeBackward() {
        activity.finish();
        // Passing 0 for both animations turns the exit transition off, since the swipe has already
        // moved the page off screen.
        activity.overridePendingTransition(0, 0);
    }
}
