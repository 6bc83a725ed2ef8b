/*
 * Adapts NexPlayer engine events to presenter callbacks. An implementer writes only the abstract
 * first group, and each default method in the second group forwards one engine event to exactly
 * one of them, keeping no state. Several engine events share a target, so the receiver cannot tell
 * them apart: buffering end and seek completion both arrive as onPlaybackBufferEmpty, and both
 * signal events arrive as onConnectionCheck.
 */
package com.welravel.skykids.player.nexplayer;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.common.player.BufferInfo;

/**
 * The NexPlayer callbacks. The first group is what a player presenter implements; the second is
 * what NexPlayerView reports from the engine, each passed on to the first.
 */
public interface PlayerListener {

    void onVideoReady(int maxLength);

    void onPlaybackStarted();

    void onPlaybackResumed();

    void onPlaybackPaused();

    void onPlaybackEnded();

    void onPlayerError(NexPlayer.NexErrorCode errorCode);

    void onProgress(int currentPosition, int duration);

    void onBufferedTimeChanged(int bufferedPosition);

    void onPlaybackBufferEmpty();

    /**
     * Among the defaults, only onBufferingStarted reaches this; buffering end and seek completion
     * go to onPlaybackBufferEmpty instead.
     */
    void onPlaybackBufferEmpty2();

    void onConnectionCheck();

    void onVideoCompleted();

    void onVideoDismissed();

    void onTrackingStart();

    void onTrackingStop();

    void addSessionListener(PlaybackCallback playbackCallback);

    /** The stream is open (stopped after closed), with its duration. */
    default void onOpened(int duration) {
        onVideoReady(duration);
    }

    default void onStarted() {
        onPlaybackStarted();
    }

    default void onPlaying() {
        onPlaybackResumed();
    }

    default void onPaused() {
        onPlaybackPaused();
    }

    default void onPlaybackComplete() {
        onPlaybackEnded();
    }

    default void onError(NexPlayer.NexErrorCode errorCode) {
        onPlayerError(errorCode);
    }

    default void onBufferedPositionChanged(int bufferedPosition) {
        onBufferedTimeChanged(bufferedPosition);
    }

    /**
     * The buffer info itself is handed to addSessionListener, which compiles only because
     * BufferInfo is usable as a PlaybackCallback; no buffer figures are read here.
     */
    default void onBufferInfo(BufferInfo bufferInfo) {
        addSessionListener(bufferInfo);
    }

    default void onBufferingStarted() {
        onPlaybackBufferEmpty2();
    }

    /** Buffering and seeking end with the controls usable again. */
    default void onBufferingEnded() {
        onPlaybackBufferEmpty();
    }

    default void onSeekComplete() {
        onPlaybackBufferEmpty();
    }

    default void onSignalUnstable() {
        onConnectionCheck();
    }

    default void onSignalStopped() {
        onConnectionCheck();
    }

    /** Stopped while playing: the video is closed next. */
    default void onStopped() {
        onVideoDismissed();
    }

    /**
     * Closing reports onVideoCompleted, while onPlaybackComplete reports onPlaybackEnded, so the
     * two end events stay distinct for the receiver.
     */
    default void onClosed() {
        onVideoCompleted();
    }
}
