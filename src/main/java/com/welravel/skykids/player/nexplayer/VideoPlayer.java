package com.welravel.skykids.player.nexplayer;

import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;

/**
 * Internal interface that represents an entity which can play video.
 */
public interface VideoPlayer {

    void start();

    /**
     * The position is in milliseconds.
     */
    void seek(int timeInMillis);

    void open(String url);

    void pause();

    void setVolume(int volume);

    void stop();

    void setAudioTrack(int audioTrackIndex);

    void release();

    boolean isPlaying();

    void reset();

    String getPlayerName();

    String getPlayerVersion();

    VideoInfo getStreamInfo();

    int getVideoDuration();

    void setPlayerListener(PlayerListener playerListener);

    void setVideoScale(float scale);
}
