package com.welravel.skykids.analytics

/**
 * Media (video) tracking; FeatureToggle.isMediaTrackingEnabled picks Adobe's or the no-op one.
 */
interface MediaTracker : StatsReporter
