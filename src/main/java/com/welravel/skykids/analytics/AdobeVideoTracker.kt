/*
 * Builds a fresh Adobe heartbeat for each video from the injected factories. The plugins always go
 * in the same order: video player, heartbeat, analytics. At most one heartbeat is alive, because
 * starting again, stopping or closing destroys the one held. Seeks are not reported.
 */
package com.welravel.skykids.analytics

import com.a.b.a.a.Plugin
import com.welravel.service.dataservice.model.Episode
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface
import com.adobe.primetime.va.Heartbeat
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin

/**
 * Video tracking through the Adobe heartbeat. The plugins and the heartbeat are made by the
 * factories AnalyticsModule hands in, when a video starts; the device type, country, endpoint and
 * report suites are the values the heartbeat is configured with.
 */
class AdobeVideoTracker(
        val isPhone: Boolean,
        val countryCode: String?,
        val heartbeatEndpoint: String?,
        val reportSuiteIds: String?,
        private val videoPlayerPluginFactory: (Any) -> VideoPlayerPlugin,
        private val heartbeatPluginFactory: () -> AdobeHeartbeatPlugin,
        private val heartbeatFactory: (List<Plugin>) -> Heartbeat,
        private val analyticsPluginFactory: () -> AdobeAnalyticsPlugin) : VideoPlayerAnalytics {

    /** The heartbeat of the video being played, null when none is. */
    private var heartbeat: Heartbeat? = null

    override fun trackStart(player: PlayerInterface, episode: Episode) {
        // Destroys the previous heartbeat first, so a start without a stop never leaves two
        // heartbeats reporting.
        heartbeat?.destroy()
        heartbeat = heartbeatFactory(listOf(videoPlayerPluginFactory(player), heartbeatPluginFactory(), analyticsPluginFactory()))
    }

    /**
     * Stopping and closing both end the heartbeat, so either one alone finishes tracking the
     * video.
     */
    override fun trackStop(player: PlayerInterface) = trackClose()

    override fun trackClose() {
        heartbeat?.destroy()
        heartbeat = null
    }

    override fun trackSeek(position: Int) {}
}
