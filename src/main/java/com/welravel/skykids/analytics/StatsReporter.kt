/*
 * Reports sent between startSession and endSession belong to that session. Adobe's implementation
 * drops any reports sent outside one.
 */
package com.welravel.skykids.analytics

/**
 * Reports one playback session: its start, the play, pause and completion points (positions in
 * milliseconds) and its end.
 */
interface StatsReporter {
    fun startSession(details: PlaybackDetails)

    fun endSession()

    fun reportPlaying(position: Int, resumed: Boolean)

    fun reportPaused(position: Int)

    fun reportCompleted(position: Int)
}
