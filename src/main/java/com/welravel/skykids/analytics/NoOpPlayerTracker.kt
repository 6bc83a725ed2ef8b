/*
 * A stateless player tracker whose start and stop do nothing; it stands in wherever a
 * PlayerTracker is required.
 */
package com.welravel.skykids.analytics

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface
import com.sky.playerframework.player.tracking.PlayerTracker

/**
 * Kantar tracking turned off in the configuration.
 */
object NoOpPlayerTracker : PlayerTracker {
    override fun startTracking(playbackRegistration: PlayerInterface) {}

    override fun stopTracking() {}
}
