/*
 * Stages a video passes through, from initial load to closing.
 */
package com.welravel.skykids.player;

public enum PlayerState {
    INITIAL,
    LOADING,
    OPENING,
    OPENED,
    PLAYING,
    PAUSED,
    VIDEO_STOPPING,
    PENDING_CLOSE,
    VIDEO_CLOSING
}
