/*
 * An AppCompatTextView that owns an RBackgroundHelper bound to itself, so callers set fill and
 * border through getHelper. Its constructors default to the platform text-view style.
 */
package com.iflytek.gandroid.lib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose background (fill and border) is set through getHelper().
 */
public class RTextView extends AppCompatTextView {

    private final RBackgroundHelper helper = new RBackgroundHelper(this);

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBackgroundHelper getHelper() {
        return helper;
    }
}
