/*
 * Animates a view's width or height by writing the animated int straight into its layout params
 * and requesting a new layout on each frame. The animator listens to its own updates. Building it
 * through ofInt sets the target and property before any frame runs.
 */
package com.dravora.app.common.utils.animators

import android.animation.ValueAnimator
import android.view.View

class SizeAnimator private constructor() : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

    companion object {

        const val WIDTH = "width"
        const val HEIGHT = "height"

        fun ofInt(target: View, property: String, vararg values: Int): SizeAnimator {
            val animator = SizeAnimator()
            animator.target = target
            animator.property = property
            animator.setIntValues(*values)
            animator.addUpdateListener(animator)
            return animator
        }
    }

    private lateinit var target: View
    private lateinit var property: String

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val newSize = this.animatedValue as Int
        if (this.property == WIDTH) {
            this.target.layoutParams.width = newSize
        } else if (this.property == HEIGHT) {
            this.target.layoutParams.height = newSize
        }
        target.requestLayout()
    }
}
