package com.welravel.skykids.analytics

/**
 * Media tracking turned off.
 */
object NoOpMediaTracker : MediaTracker
