/*
 * Gives analytics subclasses the engine object inside a framework Player. It throws instead of
 * returning null when the player is of another type or has no engine yet.
 */
package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;

/**
 * Base of the analytics that watch the engine under a player directly.
 */
public abstract class PlayerObserver {

    /**
     * The engine object of a framework player.
     *
     * @throws Exception when the player is not the framework's player or has no engine yet
     */
    public Object getNexPlayer(PlayerInterface player) throws Exception {
        // A null player also fails this check and gives IllegalArgumentException.
        if (!(player instanceof Player)) {
            throw new IllegalArgumentException("not a framework player: " + player);
        }
        Object engine = ((Player) player).getNexPlayer();
        if (engine == null) {
            throw new IllegalStateException("player not initialised");
        }
        return engine;
    }
}
