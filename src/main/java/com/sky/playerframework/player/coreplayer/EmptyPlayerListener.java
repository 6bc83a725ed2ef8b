/*
 * Implements the PlayerListener callbacks with empty bodies, so it can be passed wherever a
 * listener is required but no reaction is wanted, or subclassed to override only the events of
 * interest. It holds no fields, and every callback returns at once without reading its arguments.
 */
package com.sky.playerframework.player.coreplayer;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

/**
 * With no fields, any callback order or repetition leaves the object unchanged.
 */
public class EmptyPlayerListener implements PlayerListener {
    /**
     * DRM, secure-session and playback errors all end here silently; a subclass must override
     * these methods for any error to be surfaced.
     */
    @Override
    public void onDrmError(DrmErrorCode drmErrorCode, int errorCode) {

    }

    @Override
    public void onSecureSessionError(SecureSessionError secureSessionError, int errorCode) {

    }

    @Override
    public void onDrmCallback(PlaybackCallback playbackCallback) {

    }

    @Override
    public void onPlaybackError(PlaybackError playbackError, int errorCode) {

    }

    /**
     * Neither the previous nor the current params are read, so no comparison between them is made.
     */
    @Override
    public void onPlaybackParamsChanged(PlaybackParams previousPlaybackParams, PlaybackParams currentPlaybackParams) {
    }

    @Override
    public void onPlaybackEvent(PlaybackEvent playbackEvent) {

    }

    @Override
    public void onVideoInfoChanged(VideoInfo audioVideoInfo, PlaybackParams playbackParams) {

    }

    @Override
    public void onTimedMetadata(TimedMetadata timedMetadata) {

    }

    @Override
    public void onEventData(EventData eventData) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {

    }

    @Override
    public void onTagChanged(String tag) {

    }

    /**
     * Progress and seek-complete positions arrive as int milliseconds and are dropped.
     */
    @Override
    public void onProgress(int milliseconds) {

    }

    @Override
    public void onSeekComplete(int milliseconds) {

    }

    @Override
    public void onAudioTrackChanged(int trackNo) {

    }

    @Override
    public void onVideoTrackChanged(int trackNo) {

    }

    @Override
    public void onVideoResumed() {

    }

    @Override
    public void onVideoPaused() {

    }

    /**
     * The playing, paused, stopped, complete and closed notifications carry no data and are all
     * ignored.
     */
    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClosed() {

    }
}
