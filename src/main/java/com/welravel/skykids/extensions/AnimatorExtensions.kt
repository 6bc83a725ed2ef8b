package com.welravel.skykids.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listens to the animator's start and end.
 */
fun Animator.addAnimatorListener(nodeAnimationStart: () -> Unit = {}, nodeAnimationEnd: () -> Unit = {}) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = nodeAnimationStart()
        override fun onAnimationEnd(animation: Animator) = nodeAnimationEnd()
    })
}

/**
 * Cancels the animation and drops its listeners.
 */
fun Animator.cancelAnimation() {
    removeAllListeners()
    cancel()
}
