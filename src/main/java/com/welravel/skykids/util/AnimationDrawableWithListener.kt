/*
 * Copies another animation's frames into a one-shot animation. Each start schedules the listener
 * for when the summed frame durations have passed.
 */
package com.welravel.skykids.util

import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock

/**
 * A frame animation that plays once and tells a listener when its last frame has shown.
 */
class AnimationDrawableWithListener(animationDrawable: AnimationDrawable) : AnimationDrawable() {

    private var onFinished: () -> Unit = {}
    private var totalDuration = 0

    init {
        for (frame in 0 until animationDrawable.numberOfFrames) {
            addFrame(animationDrawable.getFrame(frame), animationDrawable.getDuration(frame))
            // Durations are summed as frames are copied: frames of 100, 100 and 200 give
            // totalDuration 400.
            totalDuration += animationDrawable.getDuration(frame)
        }
        isOneShot = true
    }

    fun setOnFinishedListener(listener: () -> Unit) {
        onFinished = listener
    }

    override fun start() {
        super.start()
        // Each start schedules its own call on the uptime clock: started at uptime 5000 with 400
        // total, it fires at 5400.
        scheduleSelf({ onFinished() }, SystemClock.uptimeMillis() + totalDuration)
    }
}
