package com.welravel.skykids.analytics

/**
 * A tracker of video playback (Conviva, Adobe heartbeat); AnalyticsModule fans out to several.
 */
interface VideoPlayerAnalytics : VideoAnalytics
