/*
 * Adds screen control to the event source: getters and setters for screen mode and keep-screen-on,
 * plus the player's current width and height.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * The player's screen: its event listeners, screen mode, size and whether it keeps the screen on.
 */
public interface PlayerScreenInterface extends PlayerEventSource
{
    void setScreenMode(ScreenMode screenMode);
    ScreenMode getScreenMode();
    int getPlayerWidth();
    int getPlayerHeight();
    boolean getKeepPlayerScreenOn();
    void setKeepPlayerScreenOn(boolean keepOn);
}
