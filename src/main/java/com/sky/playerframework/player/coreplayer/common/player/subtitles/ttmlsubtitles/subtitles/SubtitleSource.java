package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Receives TTML data from a subtitle loader.
 */
public interface SubtitleSource {
    /**
     * Triggered when valid TTML content was downloaded and must be processed
     *
     * @param begin The start time
     * @param data  The TTML content
     */
    void onSubtitleData(long begin, String data);

    /**
     * Triggered when a download has problems and is not able to download properly.
     *
     * @param count The reconnect number (used for debugging/stats)
     */
    void onReconnect(int count);

    /**
     * The current video time. Must be returned from some source.
     *
     * @return The current video time.
     */
    int getCurrentTime();
}
