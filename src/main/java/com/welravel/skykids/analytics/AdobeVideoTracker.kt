package com.welravel.skykids.analytics

import com.a.b.a.a.Plugin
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
        private val analyticsPluginFactory: () -> AdobeAnalyticsPlugin) : VideoPlayerAnalytics
