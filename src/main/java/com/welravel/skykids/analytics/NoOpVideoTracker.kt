package com.welravel.skykids.analytics

import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.Player2

/**
 * Video tracking turned off in the configuration.
 */
object NoOpVideoTracker : VideoPlayerAnalytics {
    override fun trackStart(player: Player2, episode: Episode) {}

    override fun trackStop(player: Player2) {}

    override fun trackClose() {}

    override fun trackSeek(position: Int) {}
}
