package com.welravel.skykids.analytics

import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.Player2

/**
 * Tracks the video the player plays: its start and stop, a close of the player and seeks.
 */
interface VideoAnalytics {
    fun trackStart(player: Player2, episode: Episode)

    fun trackStop(player: Player2)

    fun trackClose()

    fun trackSeek(position: Int)
}
