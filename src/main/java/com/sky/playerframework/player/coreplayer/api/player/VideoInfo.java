/*
 * Read-only video properties: width, height, duration, and a Size returned by getState.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import com.sky.playerframework.player.coreplayer.common.player.Size;

public interface VideoInfo
{
    int getWidth();
    int getHeight();
    Size getState();
    int getDuration();
}
