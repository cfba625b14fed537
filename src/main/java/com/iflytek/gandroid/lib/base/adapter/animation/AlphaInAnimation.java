/*
 * Fades an item's view in with one animator.
 */
package com.iflytek.gandroid.lib.base.adapter.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades an item in from transparent to fully opaque.
 */
public class AlphaInAnimation implements BaseAnimation {

    private final float mFrom = 0f;

    @Override
    public Animator[] getAnimators(View view) {
        // Only the alpha values are set here. Duration and interpolator are left to whoever runs
        // the animators.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f)};
    }
}
