/*
 * Keeps the asset labels and a tracking flag that the player sets, and turns each playback
 * notification into a debug log line while tracking is on. The four notify methods differ only in
 * the event name they pass.
 */
package com.welravel.skykids.comscore

import android.content.Context
import timber.log.Timber

/**
 * comScore measurement for this app, with the publisher secret and client id from the config.
 */
class ComscoreApiImpl(context: Context,
                      val publisherSecret: String,
                      val clientId: String,
                      val appVersion: String) : ComscoreApi {

    /**
     * Keeps the application context instead of the one passed in, so this object does not hold an
     * activity in memory.
     */
    val context: Context = context.applicationContext

    /** The labels of the asset being measured; the comScore library is not in the build, so the
     * events are logged with them. */
    private var asset: Map<String, String> = emptyMap()

    private var tracking = false

    override fun setAsset(asset: Map<String, String>) {
        // Replaces the whole label map; later events log the new one.
        this.asset = asset
    }

    override fun startTracking() {
        tracking = true
    }

    override fun stopTracking() {
        tracking = false
    }

    override fun notifyPlaying(position: Int) = notify("play", position)

    override fun notifyPaused(position: Int) = notify("pause", position)

    override fun notifyStopped(position: Int) = notify("stop", position)

    override fun notifyClosed(position: Int) = notify("end", position)

    private fun notify(event: String, position: Int) {
        // Events outside startTracking and stopTracking are dropped; example: notifyPaused(1500)
        // while tracking logs "pause at 1500 ms" with the labels.
        if (tracking) {
            Timber.tag("comScore").d("%s at %d ms: %s", event, position, asset)
        }
    }
}
