package com.welravel.skykids.player.nexplayer;

import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;

/**
 * Internal interface that represents an entity which can play video.
 */
public interface VideoPlayer {

    void start(int playTime);

    /**
     * The position is in milliseconds.
     */
    void seekTo(int timeInMillis);

    void open2(String url);

    void pause();

    void reportPosition(int seekFrom);

    void stop();

    void endSession();

    void release();

    boolean resume();

    void close();

    String getPlayerName();

    String getPlayerVersion();

    VideoInfo getStreamInfo();

    int getVideoDuration();

    void setPlayerListener(PlayerListener playerListener);

    void setVideoScale(float scale);

    // The names the player view calls these by.

    /** Opens the stream at this URL. */
    default void setTitle(String url) {
        open2(url);
    }

    default void setResumePosition(int playTime) {
        start(playTime);
    }

    default boolean canResume() {
        return resume();
    }

    /** Stops playback and hides the video. */
    default void hide() {
        stop();
    }

    /** Closes the stream, which ends with the listener's onClosed. */
    default void show() {
        close();
    }

    default void beginSeek(int seekFrom) {
        reportPosition(seekFrom);
    }

    default void endSeek() {
        endSession();
    }

    default void destroy() {
        release();
    }
}
