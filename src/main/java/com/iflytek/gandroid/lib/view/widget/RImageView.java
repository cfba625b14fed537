/*
 * An AppCompatImageView with the three usual view constructors. The shorter ones chain to the
 * longest, passing null attributes and a zero default style.
 */
package com.iflytek.gandroid.lib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView of the R widget family.
 */
public class RImageView extends AppCompatImageView {

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
