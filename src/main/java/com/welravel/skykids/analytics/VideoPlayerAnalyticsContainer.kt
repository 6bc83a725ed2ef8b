package com.welravel.skykids.analytics

/**
 * Holds the video trackers in the order given, as one VideoPlayerAnalytics.
 */
class VideoPlayerAnalyticsContainer(val trackers: List<VideoPlayerAnalytics>) : VideoPlayerAnalytics
