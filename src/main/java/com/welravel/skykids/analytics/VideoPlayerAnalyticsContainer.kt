/*
 * Forwards each call to every tracker in list order, so callers hold just one tracker. An empty
 * list makes every call a no-op. An exception from one tracker skips the trackers after it.
 */
package com.welravel.skykids.analytics

import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface

/**
 * Holds the video trackers in the order given, as one VideoPlayerAnalytics.
 */
class VideoPlayerAnalyticsContainer(val trackers: List<VideoPlayerAnalytics>) : VideoPlayerAnalytics {
    override fun trackStart(player: PlayerInterface, episode: Episode) = trackers.forEach { it.trackStart(player, episode) }

    override fun trackStop(player: PlayerInterface) = trackers.forEach { it.trackStop(player) }

    override fun trackClose() = trackers.forEach { it.trackClose() }

    override fun trackSeek(position: Int) = trackers.forEach { it.trackSeek(position) }
}
