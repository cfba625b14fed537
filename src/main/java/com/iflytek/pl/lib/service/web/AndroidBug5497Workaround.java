/*
 * assistActivity attaches a global-layout listener to the activity's content child. On each layout
 * pass that changes the bottom of the visible frame, the child's height is set to that bottom
 * while the keyboard covers much of the screen, and back to MATCH_PARENT otherwise.
 */
package com.iflytek.pl.lib.service.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full-screen (translucent status bar) windows adjustResize doesn't shrink the content when the
 * soft keyboard opens (Android issue 5497), so web inputs end up under the keyboard. This resizes
 * the content view to the visible part of the window whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the view set by setContentView, so this must run
        // after that call.
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame's bottom is used rather than its height, so the area under a
        // translucent status bar still counts.
        int usableHeightNow = r.bottom;
        // Acting only on a change keeps the requestLayout below from resizing again on the layout
        // pass it causes.
        if (usableHeightNow != usableHeightPrevious) {
            // e.g. a root of 1920 and a bottom of 1100 hide 820, which is over 480, so the height
            // becomes 1100; with a bottom of 1920 nothing is hidden and MATCH_PARENT returns.
            int fullHeight = childOfContent.getRootView().getHeight();
            // More than a quarter of the screen hidden means the keyboard is up.
            layoutParams.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
