/*
 * Builds a non-cancelable Dialog whose only content is a rounded dark FrameLayout around a
 * ProgressBar. setLabel adds a line of text beneath the spinner on first use. show and dismiss
 * check isShowing, so repeated calls do nothing.
 */
package com.iflytek.gandroid.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A modal spinner in a small dark box, shown while a request runs.
 */
public class ProgressHUD {

    private final Dialog dialog;
    private FrameLayout box;
    private android.widget.TextView label;

    public static ProgressHUD create(Context context) {
        return new ProgressHUD(context);
    }

    public ProgressHUD(Context context) {
        dialog = new Dialog(context);
        // Back presses and outside touches don't close it; only dismiss does.
        dialog.setCancelable(false);
        // 20 dp in pixels: at density 2 this gives 40 px of padding and a 20 px corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        box.setBackground(background);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded box visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** A line of text under the spinner. */
    public ProgressHUD setLabel(String text) {
        // The first call moves the spinner, which is child 0, to the top and adds the label 56 dp
        // below the top. Later calls only change the text.
        if (label == null) {
            float density = box.getResources().getDisplayMetrics().density;
            ((FrameLayout.LayoutParams) box.getChildAt(0).getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            label = new android.widget.TextView(box.getContext());
            label.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = Math.round(56 * density);
            box.addView(label, lp);
        }
        label.setText(text);
        return this;
    }

    public ProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
