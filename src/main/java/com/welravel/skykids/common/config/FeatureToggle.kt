package com.welravel.skykids.common.config

import android.os.Build

class FeatureToggle (
        private val configRepository: ConfigRepository,
        private val phone: Boolean
) {
    /**
     * Each flag reads the configuration on first access and keeps that value for this instance's
     * lifetime; later configuration changes are not seen.
     */
    val isMediaTrackingEnabled: Boolean by lazy {
        configRepository.configuration.isMediaTrackingEnabled
    }

    val isCrashReportingEnabled: Boolean by lazy {
        configRepository.configuration.isCrashReportingEnabled
    }

    val isAgeRatingBadgesEnabled: Boolean by lazy {
        configRepository.configuration.isAgeRatingBadgesEnabled
    }

    val isSearchEnabled: Boolean by lazy {
        configRepository.configuration.isSearchEnabled
    }

    val isComscoreEnabled: Boolean by lazy {
        configRepository.configuration.isComscoreEnabled
    }

    /**
     * Games need both the remote flag and API 21 or higher; older devices never get them whatever
     * the configuration says.
     */
    val areGamesSupported: Boolean by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && configRepository.configuration.areGamesEnabled()
    }

    // Java callers ask for the games flag by this name.
    fun areGamesSupported(): Boolean = areGamesSupported

    val areChristmasAssetsEnabled: Boolean by lazy {
        configRepository.configuration.areChristmasAssetsEnabled()
    }

    /**
     * Depends only on device, not configuration: true on API 21+ non-phone devices.
     */
    val useEnhancedBuddyPicker: Boolean by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !phone
    }

    val areDownloadsEnabled: Boolean by lazy {
        configRepository.configuration.areDownloadsEnabled()
    }

    val isRecentlyViewedEnabled : Boolean by lazy {
        configRepository.configuration.isLastWatchedEnabled
    }

    /**
     * The phone player's stream quality, in bits per second: the configuration names one bitrate,
     * the downloads' target, and streams start nearest to it too.
     */
    fun getVideoQuality(): Long = configRepository.configuration.downloadsBitrate
}
