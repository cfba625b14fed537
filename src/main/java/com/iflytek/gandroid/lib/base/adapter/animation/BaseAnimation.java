/*
 * An item's load animation, given as the animators to run on its view.
 */
package com.iflytek.gandroid.lib.base.adapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * An item's load animation: the animators to run on its view.
 */
public interface BaseAnimation {

    /**
     * Returns the animators for the given view.
     */
    Animator[] getAnimators(View view);
}
