/*
 * Lifecycle events from buffering through opening, playing, pausing, stopping, completion and
 * closing.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum PlaybackEvent
{
    BUFFERING_END,

    BUFFERING_START,

    OPENING,

    OPENED,

    PLAYING,

    PAUSED,

    STOPPED,

    COMPLETE,

    CLOSING,

    CLOSED
}
