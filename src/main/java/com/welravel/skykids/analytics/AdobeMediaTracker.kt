/*
 * Keeps the open session's title as the key for every Adobe Media call. Reports made while no
 * session is open are dropped.
 */
package com.welravel.skykids.analytics

import com.adobe.mobile.Media

/**
 * Media tracking through Adobe Mobile, used when media tracking is enabled in the config.
 */
class AdobeMediaTracker : MediaTracker {
    /** The name of the open media session, null when none is open. */
    private var mediaName: String? = null

    override fun startSession(details: PlaybackDetails) {
        mediaName = details.title
        Media.open(Media.settingsWith(details.title, 0.0, details.playerName, details.id), null)
    }

    override fun endSession() {
        // The session closes under the same name that opened it, and the name is then cleared so
        // later reports are ignored.
        mediaName?.let { Media.close(it) }
        mediaName = null
    }

    override fun reportPlaying(position: Int, resumed: Boolean) {
        // Positions arrive in milliseconds and Adobe takes seconds, so 90500 becomes 90.5.
        mediaName?.let { Media.play(it, position / 1000.0) }
    }

    override fun reportPaused(position: Int) {
        mediaName?.let { Media.stop(it, position / 1000.0) }
    }

    override fun reportCompleted(position: Int) {
        mediaName?.let { Media.complete(it, position / 1000.0) }
    }
}
