package com.sky.playerframework.player.tracking;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

/**
 * Attaches a tracker to a player's listener list and detaches it again.
 */
public interface PlayerTracker {

	/**
	 * Start tracking the given player.
	 * 
	 * @param player added listeners should be removed when stopping tracking
	 */
	void startTracking(PlayerInterface player);

	/**
	 * Stop tracking the player.
	 * 
	 * @throws IllegalStateException if no player is being tracked ie. if startTracking has not been called previously
	 */
	void stopTracking() throws IllegalStateException;

}
