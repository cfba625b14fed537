/*
 * Registers itself with the content view's tree observer in the constructor. After each layout it
 * compares the root height with the bottom of the visible window frame. Only changes in the shown
 * state reach the listener.
 */
package com.iflytek.gandroid.lib.base.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard counts as shown, with that shrink as its height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyboardListener keyboardListener;
    private boolean showing;

    public static KeyboardChangeListener create(Activity activity) {
        return new KeyboardChangeListener(activity);
    }

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        View root = contentView.getRootView();
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        // With a root height of 2000 and a visible bottom of 1200, the shrink is 800. That is
        // above 2000 / 4 = 500, so the keyboard counts as shown with height 800.
        int height = root.getHeight() - visible.bottom;
        boolean show = height > root.getHeight() / 4;
        if (show != showing) {
            showing = show;
            if (keyboardListener != null) {
                // A hidden keyboard is reported with height 0.
                keyboardListener.onKeyboardChange(show, show ? height : 0);
            }
        }
    }
}
