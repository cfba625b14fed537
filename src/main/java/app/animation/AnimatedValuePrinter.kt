/*
 * Prints each animation frame's animated value through print, with no newline.
 */
package app.animation

import android.animation.ValueAnimator

object AnimatedValuePrinter : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        print(animation.animatedValue.toString())
    }
}
