package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Implementations are TtmlFileReader and TtmlHttpDownloader. Each one runs its work on its own
 * thread, and start() does nothing while a thread already exists.
 */
public interface SubtitleReader {
    // Sets the listener for subtitle events
    void setListener(SubtitleEventListener eventController);

    // SubtitleReader need to start its service
    void start();

    // SubtitleReader need to stop its service
    void stop();

    // SubtitleReader may support SEEK action
    void seek();
}
