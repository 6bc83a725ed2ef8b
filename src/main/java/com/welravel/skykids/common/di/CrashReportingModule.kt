/*
 * Keeps crash reporting settings, a dev endpoint, a prod endpoint and an enabled flag, in local
 * storage under one file name, with a separate key for each.
 */
package com.welravel.skykids.common.di

import com.welravel.skykids.localstorage.LocalStorage

class CrashReportingModule(private val localStorage: LocalStorage) {

    /**
     * A null endpoint is passed straight through to storage.
     */
    fun setDevEndpoint(endpoint: String?) =
            localStorage.putString(FILE_NAME, CRASH_REPORTING_DEV_ENDPOINT_KEY, endpoint)

    fun setProdEndpoint(endpoint: String?) =
            localStorage.putString(FILE_NAME, CRASH_REPORTING_PROD_ENDPOINT_KEY, endpoint)

    /**
     * Gives null until a prod endpoint has been stored.
     */
    fun getProdEndpoint(): String? = localStorage.getString(FILE_NAME, CRASH_REPORTING_PROD_ENDPOINT_KEY, null)

    fun setEnabled(enabled: Boolean) = localStorage.putBoolean(FILE_NAME, CRASH_REPORTING_FEATURE_TOGGLE_KEY, enabled)

    /**
     * Reports enabled when no flag has been stored yet.
     */
    fun isEnabled(): Boolean = localStorage.getBoolean(FILE_NAME, CRASH_REPORTING_FEATURE_TOGGLE_KEY, true)

    companion object {
        const val FILE_NAME = "CrashReporting"
        const val CRASH_REPORTING_PROD_ENDPOINT_KEY = "CRASH_REPORTING_PROD_ENDPOINT"
        const val CRASH_REPORTING_DEV_ENDPOINT_KEY = "CRASH_REPORTING_DEV_ENDPOINT"
        const val CRASH_REPORTING_FEATURE_TOGGLE_KEY = "CRASH_REPORTING_FEATURE_TOGGLE"
    }
}
