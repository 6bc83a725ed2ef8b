/*
 * Commands that move a video through loading, opening, pausing and closing.
 */
package com.welravel.skykids.player;

public enum PlayerCommand {
    RESET,
    LOAD_VIDEO,
    OPEN_VIDEO,
    VIDEO_OPENED,
    VIDEO_PAUSED,
    VIDEO_RESUMED,
    STOP_VIDEO,
    CLOSE_VIDEO,
    VIDEO_CLOSED,
}
