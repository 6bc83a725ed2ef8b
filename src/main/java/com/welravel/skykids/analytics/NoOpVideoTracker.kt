package com.welravel.skykids.analytics

/**
 * Video tracking turned off in the configuration.
 */
object NoOpVideoTracker : VideoPlayerAnalytics
