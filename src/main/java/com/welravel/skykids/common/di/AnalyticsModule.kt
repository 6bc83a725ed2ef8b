/*
 * Builds the app's analytics services from the account, session and application modules plus a
 * feature toggle, returning a no-op implementation whenever a service is switched off. The
 * combined video analytics wraps a Conviva tracker and the Adobe heartbeat tracker in one
 * container, created lazily on the first read of videoPlayerAnalytics or videoEventReporter. The
 * Adobe heartbeat and Kantar trackers read their configuration flags and build a new instance on
 * each request. The Comscore toggle is read only once.
 */
package com.welravel.skykids.common.di

import com.adobe.primetime.va.Heartbeat
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin
import com.welravel.skykids.R
import com.welravel.skykids.analytics.AdobeVideoTracker
import com.welravel.skykids.analytics.ConvivaPlayerAnalytics
import com.welravel.skykids.analytics.NoOpPlayerTracker
import com.welravel.skykids.analytics.NoOpVideoTracker
import com.welravel.skykids.analytics.VideoPlayerAnalytics
import com.welravel.skykids.analytics.VideoPlayerAnalyticsContainer
import com.welravel.skykids.common.config.FeatureToggle
import com.welravel.skykids.comscore.ComscoreApi
import com.welravel.skykids.comscore.ComscoreApiImpl
import com.welravel.skykids.comscore.NoOpComscoreApi
import com.sky.playerframework.player.tracking.PlayerTracker as KantarTracker
import com.sky.sps.client.SpsLibrary

/**
 * touchstoneEndpoint is not kept as a property; only the Conviva lazy initializer captures it.
 */
class AnalyticsModule(
    private  val accountModule: AccountModule,
    private val configModule: SessionModule,
    private val applicationModule: ApplicationModule,
    private val featureToggle: FeatureToggle,
    touchstoneEndpoint: String) {

    /**
     * Every read returns the same lazily built container, so all callers share one instance.
     */
    val videoPlayerAnalytics: VideoPlayerAnalytics
        get() = videoPlayerAnalyticsContainer

    /**
     * When the flag is on, this getter builds a new AdobeVideoTracker on every read, so two reads
     * give distinct trackers; the container reads it only once.
     */
    val adobeHeartbeatAnalytics: VideoPlayerAnalytics
        get() {
            val configuration = configModule.configRepository.configuration
            return if (configuration.isAdobeHeartbeatEnabled) {
                // The value comes from a boolean resource, so it follows the resource qualifiers
                // Android selects for the current device.
                val isPhone = applicationModule.resources.getBoolean(R.bool.phone)
                val countryCode = accountModule.accountRepository.countryCode

                val heartbeatEndpoint = configModule.configRepository.configuration.adobeHeartbeatEndpoint
                val reportSuiteIds = com.adobe.mobile.ReportSuites.get()
                // Factories for the Adobe heartbeat plugins and the heartbeat itself
                AdobeVideoTracker(isPhone, countryCode, heartbeatEndpoint, reportSuiteIds,
                        { videoPlayerPluginDelegate -> VideoPlayerPlugin(videoPlayerPluginDelegate) },
                        { AdobeHeartbeatPlugin(com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate()) },
                        { plugins -> Heartbeat(com.adobe.primetime.va.HeartbeatDelegate(), plugins) },
                        { AdobeAnalyticsPlugin(com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate()) })
            } else {
                // Returned when heartbeat is disabled, so callers always get a usable
                // VideoPlayerAnalytics rather than null.
                NoOpVideoTracker
            }
        }

    /**
     * Conviva comes first in the list, and the heartbeat tracker is captured once here, so later
     * changes to isAdobeHeartbeatEnabled do not affect the container.
     */
    private val videoPlayerAnalyticsContainer: VideoPlayerAnalytics by lazy {
        VideoPlayerAnalyticsContainer(listOf(convivaPlayerAnalytics, adobeHeartbeatAnalytics))
    }

    private val convivaPlayerAnalytics: VideoPlayerAnalytics by lazy {
        // The account repository, Conviva configuration and SPS device id are all read once, on
        // first access.
        ConvivaPlayerAnalytics(accountModule.accountRepository,
                configModule.configRepository.configuration.conviva,
                applicationModule.appInfo, applicationModule.applicationContext,
                SpsLibrary.getApi().deviceId,
                touchstoneEndpoint, com.sky.playerframework.player.conviva.AnalyticsSessionProvider.getInstance())
    }

    val comscore: ComscoreApi by lazy {
        // The toggle is checked only when the lazy value is first built; changing it afterwards
        // does not replace the chosen implementation.
        if (featureToggle.isComscoreEnabled) {
            ComscoreApiImpl(applicationModule.applicationContext,
                    configModule.configRepository.configuration.comscore.publisherSecret,
                    configModule.configRepository.configuration.comscore.clientId, applicationModule.appInfo.appVersion)
        } else {
            NoOpComscoreApi()
        }
    }

    /**
     * Reads the configuration on each call and, when Kantar tracking is enabled, creates a new
     * tracker using the production site name.
     */
    fun getKantarTracker(playerName: String, playerVersion: String): KantarTracker {
        val configuration = configModule.configRepository.configuration
        return if (configuration.isKantarMediaTrackingEnabled) {
            com.sky.playerframework.player.tracking.PlayerTrackerImpl(applicationModule.applicationContext,
                    configuration.kantar.prodSiteName, playerName, playerVersion)
        } else {
            NoOpPlayerTracker
        }
    }

    /** The names the phone player reads these by. */
    fun videoEventReporter(): VideoPlayerAnalytics = videoPlayerAnalytics

    /**
     * Returns the same lazily created instance as comscore.
     */
    fun playbackReporter(): ComscoreApi = comscore
}
