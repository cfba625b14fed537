/*
 * A View that is GONE from construction; inject places one over an activity's existing content and
 * returns it.
 */
package com.iflytek.gandroid.lib.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A state placeholder laid over a screen's content; hidden until a state is shown.
 */
public class StateView extends View {

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Adds a StateView over the activity's content and returns it. */
    public static StateView inject(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StateView stateView = new StateView(activity);
        // Added last with MATCH_PARENT both ways, so once made visible it covers the whole content
        // area and draws above the earlier children.
        content.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }
}
