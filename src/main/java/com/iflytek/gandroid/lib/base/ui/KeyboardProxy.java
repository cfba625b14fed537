/*
 * Clears focus from listed EditTexts when the user taps elsewhere, for an activity that forwards
 * its touch events here. On each touch-down it first checks a set of exempt views; a touch on any
 * of them changes nothing. Otherwise, if the focused view is an EditText whose id is in the list
 * and the touch is outside every listed EditText, that EditText loses focus and the listener
 * receives the event. It does not hide the keyboard itself; that is left to the listener.
 */
package com.iflytek.gandroid.lib.base.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EditText 失焦事件管理
 */
public class KeyboardProxy {

    public final Activity activity;
    public final int[] editTextIds;
    public final View[] views;

    public final OnHideInputForceListener listener;

    public KeyboardProxy(@NonNull Activity activity, @NonNull int[] editTextIds, View[] views, OnHideInputForceListener listener) {
        this.activity = activity;
        this.editTextIds = editTextIds;
        this.views = views;
        this.listener = listener;
    }

    public static KeyboardProxy newInstance(@NonNull Activity activity,
                                            @NonNull int[] editTextIds,
                                            View[] views,
                                            OnHideInputForceListener listener) {
        // A null views array becomes empty, which makes the exempt-view check pass straight
        // through.
        if (null == views) {
            views = new View[0];
        }
        return new KeyboardProxy(activity, editTextIds, views, listener);
    }

    public void onDispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            return;
        }

        // 判断是否点击其它 View
        final View[] views = this.views;

        // Holds the result for the most recently checked view; the loop stops at the first view
        // that contains the touch, so true means some exempt view was hit.
        AtomicBoolean isTouchedView = new AtomicBoolean(false);
        if (views != null && views.length != 0) {
            // One array is reused for every view, since each call overwrites both entries.
            int[] location = new int[2];
            for (View view : views) {
                view.getLocationOnScreen(location);
                final int left = location[0];
                final int top = location[1];
                // 判断是否触摸到其它View
                isTouchedView.set(event.getX() > left && event.getX() < left + view.getWidth()
                        && event.getY() > top && event.getY() < top + view.getHeight());

                if (isTouchedView.get()) {
                    break;
                }
            }
        }

        if (isTouchedView.get()) {
            return;
        }

        final int[] editTextIds = this.editTextIds;
        // editTextIds is read without a null check, so it must be non-null; an empty list turns
        // the whole check off.
        if (editTextIds.length == 0) {
            return;
        }

        final View touchEditText = activity.getCurrentFocus();
        if (null == touchEditText || !(touchEditText instanceof EditText)) {
            return;
        }

        // Focus is only managed for EditTexts named in the list; another focused EditText keeps
        // its focus.
        final int touchEditTextId = touchEditText.getId();
        boolean clearFocus = false;
        for (int id : editTextIds) {
            if (touchEditTextId == id) {
                clearFocus = true;
                break;
            }
        }

        if (!clearFocus) {
            return;
        }

        boolean forceHideKeyboard = false;
        final int[] loc = new int[2];
        for (int id : editTextIds) {
            // Ids not present in the current layout give null and are skipped.
            final View editTextView = activity.findViewById(id);
            if (null == editTextView) {
                continue;
            }

            editTextView.getLocationOnScreen(loc);
            int left = loc[0];
            int top = loc[1];

            // A tap inside any listed EditText counts as moving between inputs, so focus is left
            // as it is. Bounds are strict: at (0, 0) with width 100, x = 0 and x = 100 both fall
            // outside.
            if (event.getX() > left && event.getX() < left + editTextView.getWidth()
                    && event.getY() > top && event.getY() < top + editTextView.getHeight()) {
                forceHideKeyboard = true;
                break;
            }

        }

        if (forceHideKeyboard) {
            return;
        }

        // The listener is notified only after focus has been cleared.
        this.clear(touchEditText);

        if (null != listener) {
            listener.onHideInputForce(event);
        }
    }

    // 清除当前 View 的焦点
    private void clear(@Nullable View v) {
        final int[] editTextIds = this.editTextIds;
        // Repeats the list check, so clearing is limited to the ids passed in.
        if (null == v || editTextIds == null || editTextIds.length <= 0) {
            return;
        }

        for (int id : editTextIds) {
            if (v.getId() == id) {
                v.clearFocus();
                break;
            }

        }
    }

    public interface OnHideInputForceListener {
        void onHideInputForce(MotionEvent event);
    }

}
