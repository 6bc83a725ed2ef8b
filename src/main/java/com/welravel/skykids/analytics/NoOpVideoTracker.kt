/*
 * Swallows every video event. As one shared object with no state, it can stand alone or sit inside
 * a VideoPlayerAnalyticsContainer.
 */
package com.welravel.skykids.analytics

import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface

/**
 * Video tracking turned off in the configuration.
 */
object NoOpVideoTracker : VideoPlayerAnalytics {
    override fun trackStart(player: PlayerInterface, episode: Episode) {}

    override fun trackStop(player: PlayerInterface) {}

    override fun trackClose() {}

    override fun trackSeek(position: Int) {}
}
