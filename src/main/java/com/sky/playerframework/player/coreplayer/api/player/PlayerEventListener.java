/*
 * Receives each player event as a PlayerEventFilter through onEvent.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public interface PlayerEventListener
{
    void onEvent(final PlayerEventFilter event);
}
