/*
 * Drives the player framework's Conviva session, which is shared for the tracker's whole lifetime.
 * The client is set up once at construction, and only when both the Conviva settings and a device
 * id are present. Each trackStart describes the episode as video on demand (not live), opens a
 * session with it and attaches the player. Stop and close tear the session down the same way.
 */
package com.welravel.skykids.analytics

import android.content.Context
import com.sky.playerframework.player.conviva.AnalyticsData
import com.sky.playerframework.player.conviva.AnalyticsSession
import com.sky.playerframework.player.conviva.ClientData
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.config.model.Conviva
import com.welravel.skykids.common.account.AccountRepository
import com.welravel.skykids.util.VersionProvider

/**
 * Video tracking through Conviva, with the account, the Conviva settings of the configuration, the
 * app's version, the device id and the player framework's analytics session.
 */
class ConvivaPlayerAnalytics(
        val accountRepository: AccountRepository,
        val conviva: Conviva?,
        val appInfo: VersionProvider,
        val context: Context,
        val deviceId: String?,
        val touchstoneEndpoint: String,
        val analyticsSession: AnalyticsSession) : VideoPlayerAnalytics {

    init {
        // The session gets its client from the configuration's Conviva settings before the first
        // play (without it no session opens, and a seek finds no player state manager).
        if (conviva != null && deviceId != null) {
            analyticsSession.initialize(ClientData.newBuilder().setPlayerName(conviva.playerName)
                    .setClientKey(conviva.customerKeys.key).setGatewayUrl(touchstoneEndpoint)
                    .setDeviceId(deviceId).setAppVersion(appInfo.appVersion).build(), context)
        }
    }

    override fun trackStart(player: PlayerInterface, episode: Episode) {
        // Season and episode numbers are sent as strings, so season 2 episode 5 become "2" and
        // "5". The device id doubles as the viewer id and may be null here.
        analyticsSession.createSession(AnalyticsData.newBuilder()
                .setLive(false)
                .setAssetId(episode.assetId)
                .setContentType("VOD")
                .setContentName(episode.title)
                .setChannelName(episode.channelName)
                .setSeriesName(episode.showTitle)
                .setSeason(episode.seriesNumber.toString())
                .setEpisode(episode.episodeNumber.toString())
                .setViewerId(deviceId)
                .setDuration(episode.duration)
                .build())
        analyticsSession.attachStreamer(player)
    }

    /**
     * Stop and close share one cleanup, so either one ends the session.
     */
    override fun trackStop(player: PlayerInterface) = analyticsSession.cleanupSession()

    override fun trackClose() = analyticsSession.cleanupSession()

    /**
     * A seek is reported as already finished: its start at position and its end are sent back to
     * back, with no seek time between them.
     */
    override fun trackSeek(position: Int) {
        analyticsSession.setPlayerSeekStart(position)
        analyticsSession.setPlayerSeekEnd()
    }
}
