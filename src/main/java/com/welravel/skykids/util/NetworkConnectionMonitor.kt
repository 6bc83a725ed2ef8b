/*
 * Two checks, each answered fresh about the current network.
 */
package com.welravel.skykids.util

/**
 * The device's network state, as LocationUtils and PlayRepository read it.
 */
interface NetworkConnectionMonitor {
    fun isConnected(): Boolean
    fun isCellularAvailable(): Boolean
}
