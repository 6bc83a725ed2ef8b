/*
 * Accepts every session and position report and drops it, so callers need no special case when
 * media tracking is off.
 */
package com.welravel.skykids.analytics

/**
 * Media tracking turned off.
 */
object NoOpMediaTracker : MediaTracker {
    override fun startSession(details: PlaybackDetails) {}

    override fun endSession() {}

    override fun reportPlaying(position: Int, resumed: Boolean) {}

    override fun reportPaused(position: Int) {}

    override fun reportCompleted(position: Int) {}
}
