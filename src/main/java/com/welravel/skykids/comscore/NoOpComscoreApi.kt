/*
 * Implements every ComscoreApi member with an empty body, so callers can call any member and
 * nothing is recorded.
 */
package com.welravel.skykids.comscore

/**
 * comScore measurement turned off.
 */
class NoOpComscoreApi : ComscoreApi {
    override fun setAsset(asset: Map<String, String>) {}

    override fun startTracking() {}

    override fun stopTracking() {}

    override fun notifyPlaying(position: Int) {}

    override fun notifyPaused(position: Int) {}

    override fun notifyStopped(position: Int) {}

    override fun notifyClosed(position: Int) {}
}
