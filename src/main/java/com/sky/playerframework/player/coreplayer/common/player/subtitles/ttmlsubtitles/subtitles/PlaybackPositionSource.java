package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Provides the current playback position to the subtitle controller.
 */
public interface PlaybackPositionSource {

    /**
     * @return Current playback time
     */
    int getPosition();

}
