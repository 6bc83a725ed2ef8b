/*
 * Implementers get one callback for each of the two debug lines, each with its text.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Receives the subtitle player's debug captions: its playback line and its buffer line.
 */
public interface CaptionListener {

    void onPlaybackStatus(String text);

    void onBufferStatus(String text);
}
