package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * The readers deliver both callbacks on the main thread.
 */
public interface SubtitleEventListener {
    // Receives an error event
    void onSubtitleError(SubtitleEvent event);

    // Receives a status event
    void onSubtitleStatus(SubtitleEvent event);
}
