/*
 * A source that player event listeners register with through addEventListener.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public interface PlayerEventSource
{
    void addEventListener(final PlayerEventListener playerEventListener);
}
