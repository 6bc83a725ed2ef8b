/*
 * An event object queried through one boolean method, accepts().
 */
package com.sky.playerframework.player.coreplayer.api.player;

public interface PlayerEventFilter
{
    boolean accepts();
}
