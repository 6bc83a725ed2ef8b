/*
 * Controls one player instance. Listeners register for its events, content is loaded from
 * PlaybackParams, and play2, pause, seekTo and stop2 drive playback. It also reports position,
 * duration, mute state, version, name and subtitle streams, and exposes the screen event source
 * and config.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import java.util.List;

/**
 * Playback control. Call load with parameters before play2, and release when the player is no
 * longer needed.
 */
public interface PlayerInterface
{
    void addListener(PlayerListener playerListener);
    void removeListener(PlayerListener playerListener);
    void load(PlaybackParams playbackParams);
    void seekTo(final long plaseback);
    void play2();
    void pause();
    void stop2();
    void release();
    public boolean isPlaying();
    String getPlayerVersion();
    String getPlayerName();
    PlayerEventSource getPlayerScreenInterface();
    PlayerConfig getPlayerConfigInstance();
    List<AlternativeStream> getAlternativeSubtitleStreams();
    boolean isMuted();
    /**
     * Duration is an int in milliseconds, while position is a long in milliseconds.
     */
    int getCurrentContentDurationInMilliseconds();
    long getCurrentPlaybackPositionInMilliseconds();
}
