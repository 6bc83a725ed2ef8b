/*
 * Stateless check: canSeek is true for exactly PLAYING, PAUSED and COMPLETE, and every other
 * PlaybackEvent value answers false.
 */
package com.welravel.skykids.player.state

import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent

/**
 * What the player's controls may do in each playback state: a stream can be sought once it has
 * opened (playing, paused or finished), not while it opens, buffers or closes.
 */
object PlaybackMode {
    fun canSeek(state: PlaybackEvent): Boolean =
            state == PlaybackEvent.PLAYING || state == PlaybackEvent.PAUSED || state == PlaybackEvent.COMPLETE
}
