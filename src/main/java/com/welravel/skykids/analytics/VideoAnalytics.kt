/*
 * trackStop is told which player stopped, while trackClose ends tracking without one. Seek
 * positions are passed as plain ints.
 */
package com.welravel.skykids.analytics

import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface

/**
 * Tracks the video the player plays: its start and stop, a close of the player and seeks.
 */
interface VideoAnalytics {
    fun trackStart(player: PlayerInterface, episode: Episode)

    fun trackStop(player: PlayerInterface)

    fun trackClose()

    fun trackSeek(position: Int)
}
