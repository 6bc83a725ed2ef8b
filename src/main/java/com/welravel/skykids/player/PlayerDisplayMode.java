package com.welravel.skykids.player;

/**
 * Indicates the layout mode that the video player will support
 */
public enum PlayerDisplayMode {
    /**
     * Selects between the in-page player layout and the full-screen player layout.
     */
    IN_PAGE, FULL_SCREEN;
}
