/*
 * Attaches an Animator listener that runs a single lambda, either on end or on start, and leaves
 * every other callback empty. Each function returns the same Animator, so calls can be chained.
 */
package ru.garrera.cardio_m.util

import android.animation.Animator

inline fun Animator.onEndListener(crossinline onEnd: () -> Unit): Animator {
    // Each call adds a new listener, so repeated calls stack rather than replace one another.
    this.addListener(object : Animator.AnimatorListener {
        // Android also calls onAnimationEnd after onAnimationCancel, so onEnd runs for cancelled
        // animations too.
        override fun onAnimationEnd(animation: Animator) = onEnd()

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    })
    return this
}

inline fun Animator.onStartListener(crossinline onStart: () -> Unit): Animator {
    this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = onStart()

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
    return this
}
