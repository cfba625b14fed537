/*
 * Moves an activity's window content into a FrameLayout that also holds an overlay, and lets
 * ViewDragHelper drag that content to the right. When a drag is captured, the content of the
 * activity given by ActivityStackManager is taken out of that activity's window and put into the
 * overlay. During the drag, that borrowed view shifts with a parallax offset and the shadow fades.
 * The delegate hears every offset. Once the settle ends at the right edge or back at zero, the
 * overlay's restoreContent runs and the delegate hears executed or cancel. attachToActivity must
 * run first: contentView stays null until then, and touches fall back to the default handling.
 */
package com.iflytek.gandroid.lib.base.swipe.back;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import app.ui.activity.ActivityStackManager;
import app.ui.activity.SwipeBackOverlayLayout;
import app.ui.util.ScreenUtils;

/**
 * Takes an activity's window content and lets it be dragged off to the right. Underneath, an
 * overlay shows the previous activity's content (borrowed from its window while sliding) under a
 * shadow; releasing past the threshold finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final SwipeBackHelper.Delegate delegate;
    private final ViewDragHelper dragHelper;
    final SwipeBackOverlayLayout overlay;
    private View contentView;
    boolean swipeBackEnable = true;
    boolean onlyTrackingLeftEdge = true;
    boolean parallax = true;
    boolean shadowAlphaGradient = true;
    boolean navigationBarOverlap;
    /**
     * Fraction of the width the content must pass for a slow release to finish the swipe.
     */
    float threshold = 0.3f;
    /**
     * Current left edge as a fraction of the width, 0 at rest and 1 fully off screen;
     * onViewReleased reads it.
     */
    private float slideOffset;

    public SwipeBackLayout(Activity activity, SwipeBackHelper.Delegate delegate) {
        super(activity);
        this.activity = activity;
        this.delegate = delegate;
        overlay = new SwipeBackOverlayLayout(activity);
        // Added first, so the moved content added later in attachToActivity draws above the
        // overlay.
        addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Left edge tracking lets isEdgeTouched in tryCaptureView tell whether a drag began at the
        // left edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    void attachToActivity() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        // The content must leave the decor before addView, since a view has only one parent; this
        // layout then takes its place at index 0.
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this, 0);
        overlay.updateShadow();
    }

    boolean isSliding() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeBackEnable || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claims every event so the helper sees the whole gesture, moves and release included.
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle started in onViewReleased one frame at a time, asking for another
        // frame until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Moves the previous activity's content into the overlay, unless the window is translucent. */
    private void borrowPreviousContent() {
        // Returns early when the overlay is translucent or already holds borrowed content, so a
        // new capture keeps what is there.
        if (overlay.translucent || overlay.swipeView != null) {
            return;
        }
        Activity previous = ActivityStackManager.getInstance().getPreviousActivity(activity);
        if (previous == null) {
            return;
        }
        if (overlay.screenshotView != null) {
            overlay.removeView(overlay.screenshotView);
            overlay.screenshotView = null;
        }
        ViewGroup previousDecor = (ViewGroup) previous.getWindow().getDecorView();
        View previousContent = previousDecor.getChildAt(0);
        if (previousContent == null) {
            return;
        }
        // Detached from its own window first for the same one-parent reason. The decor and a weak
        // reference to its activity are kept on the overlay. The view goes in at index 0, so it
        // draws beneath the overlay's other children.
        previousDecor.removeView(previousContent);
        overlay.contentView = previousDecor;
        overlay.swipeView = previousContent;
        overlay.activityRef = new WeakReference<>(previous);
        // Bottom padding of the navigation bar height keeps the borrowed content above the bar
        // unless navigationBarOverlap is set.
        overlay.setPadding(0, 0, 0, navigationBarOverlap ? 0 : ScreenUtils.getNavigationBarHeight(activity));
        overlay.addView(previousContent, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && swipeBackEnable
                    && (!onlyTrackingLeftEdge || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper uses this nonzero range when checking horizontal touch slop for the
            // content view.
            return child == contentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width: with a width of 1080, left -20 becomes 0
            // and 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            borrowPreviousContent();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With width 1080 and left 540, slideOffset is 0.5, so the borrowed view moves to
            // -1080/3 * 0.5 = -180 px and the shadow alpha is 0.5. The zero-width check avoids
            // dividing by zero.
            slideOffset = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (parallax && overlay.swipeView != null) {
                overlay.swipeView.setTranslationX(-getWidth() / 3f * (1 - slideOffset));
            }
            if (shadowAlphaGradient && overlay.shadowView != null) {
                overlay.shadowView.setAlpha(1 - slideOffset);
            }
            invalidate();
            delegate.onSwipeBackLayoutSlide(slideOffset);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling never finishes. Otherwise the swipe finishes past the threshold or
            // above ten times the minimum velocity. With threshold 0.3 and no velocity, a release
            // at 0.35 settles to the width and one at 0.25 settles back to 0.
            boolean back = xvel >= 0 && (slideOffset > threshold || xvel > dragHelper.getMinVelocity() * 10);
            dragHelper.settleCapturedViewAt(back ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Acts only once settling is over and content is attached.
            if (state != ViewDragHelper.STATE_IDLE || contentView == null) {
                return;
            }
            if (overlay.swipeView != null) {
                overlay.swipeView.setTranslationX(0);
            }
            // Only the two resting ends report: fully off screen finishes and fully back cancels.
            // An idle state anywhere in between does neither.
            if (contentView.getLeft() >= getWidth()) {
                overlay.restoreContent(true);
                delegate.onSwipeBackLayoutExecuted();
            } else if (contentView.getLeft() == 0) {
                overlay.restoreContent(false);
                delegate.onSwipeBackLayoutCancel();
            }
        }
    }
}
