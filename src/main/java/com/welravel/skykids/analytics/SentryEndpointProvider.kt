/*
 * Picks between two fixed endpoints: the development one when dev is true, otherwise production.
 * Nothing else changes the choice.
 */
package com.welravel.skykids.analytics

/**
 * The crash reporting endpoint used when none has been stored in CrashReportingModule.
 */
class SentryEndpointProvider {

    companion object {
        private const val PROD_ENDPOINT = "https://crash-reporting.ott.example/skykids"
        private const val DEV_ENDPOINT = "https://crash-reporting.ott.example/skykids-dev"

        fun getEndpoint(dev: Boolean): String = if (dev) DEV_ENDPOINT else PROD_ENDPOINT
    }
}
