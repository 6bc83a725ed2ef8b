package com.welravel.skykids.analytics

/**
 * Media tracking through Adobe Mobile, used when media tracking is enabled in the config.
 */
class AdobeMediaTracker : MediaTracker
