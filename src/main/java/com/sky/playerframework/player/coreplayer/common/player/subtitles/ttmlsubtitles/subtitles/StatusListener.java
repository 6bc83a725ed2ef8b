package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Trivial interface describing a class that can receive status updates in the form of a
 * {@link TtmlStatus}
 */
public interface StatusListener {

    /**
     * Receives each new status snapshot; TTMLStatusPanel uses it to redraw its bars.
     */
    void onStatusChanged(TtmlStatus status);

}
