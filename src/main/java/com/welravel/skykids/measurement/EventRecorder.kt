/*
 * Declares the calls that report one asset's playback for measurement. Order and checks are left
 * to each implementation.
 */
package com.welravel.skykids.measurement

/**
 * Streaming measurement of one asset: the asset's labels, then the play, pause, stop and close
 * events at their positions (milliseconds).
 */
interface EventRecorder {
    fun setAsset(asset: Map<String, String>)

    fun startTracking()

    fun stopTracking()

    fun notifyPlaying(position: Int)

    fun notifyPaused(position: Int)

    fun notifyStopped(position: Int)

    fun notifyClosed(position: Int)
}
