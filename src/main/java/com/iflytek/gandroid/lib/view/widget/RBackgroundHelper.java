/*
 * Draws a view's background from one GradientDrawable kept for the helper's whole life. Each
 * setter changes the drawable, puts it back on the view and returns the helper for chaining.
 */
package com.iflytek.gandroid.lib.view.widget;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a view's background from a fill colour and a border, redrawn on every change.
 */
public class RBackgroundHelper {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Width and colour are stored apart because setStroke needs both; changing one reapplies the
     * other's last value, which starts at 0.
     */
    private int borderWidthNormal;
    private int borderColorNormal;

    public RBackgroundHelper(View view) {
        this.view = view;
    }

    public RBackgroundHelper setBackgroundColorNormal(int color) {
        background.setColor(color);
        return apply();
    }

    public RBackgroundHelper setBorderColorNormal(int color) {
        borderColorNormal = color;
        background.setStroke(borderWidthNormal, borderColorNormal);
        return apply();
    }

    public RBackgroundHelper setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        background.setStroke(borderWidthNormal, borderColorNormal);
        return apply();
    }

    private RBackgroundHelper apply() {
        // Setting the same drawable again and invalidating makes the view redraw with the change.
        view.setBackground(background);
        view.invalidate();
        return this;
    }
}
