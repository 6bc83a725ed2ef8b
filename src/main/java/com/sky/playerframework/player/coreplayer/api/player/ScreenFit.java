/*
 * Two screen fit choices, with FIT_VIDEO being ScreenMode's default.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum ScreenFit
{
    FIT_VIDEO,
    FILL_SCREEN
}
