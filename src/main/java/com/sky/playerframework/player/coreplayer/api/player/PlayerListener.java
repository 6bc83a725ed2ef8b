/*
 * Callback contract through which a player reports to its client: DRM and secure-session errors,
 * each paired with a vendor integer code; playback errors, events and parameter changes; video
 * info; timed metadata and event data; buffering, progress, seeking and audio or video track
 * changes; and state callbacks from playing through closed.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

public interface PlayerListener
{
    void onDrmError(final DrmErrorCode errorCode, final int vendorErrorCode);
    void onSecureSessionError(final SecureSessionError errorCode, final int vendorErrorCode);

    void onDrmCallback(final PlaybackCallback playbackCallback);

    void onPlaybackError(PlaybackError playbackError, final int errorCode);
    /**
     * Passes both the replaced and the new parameters, so a listener can compare them.
     */
    void onPlaybackParamsChanged(PlaybackParams oldPlaybackParams, PlaybackParams newPlaybackParams);
    void onPlaybackEvent(final PlaybackEvent playbackEvent);
    void onVideoInfoChanged(VideoInfo videoInfo, PlaybackParams playbackParams);

    void onTimedMetadata(final TimedMetadata timedMetadata);
    void onEventData(final EventData eventData);

    void onMessage(final String code);

    void onBufferingChanged(final boolean isBuffering);
    void onProgress(final int percent);
    void onTagChanged(final String trackTag);

    void onSeekComplete(final int position);

    void onAudioTrackChanged(int trackId);
    void onVideoTrackChanged(int trackId);

    void onVideoResumed();
    void onVideoPaused();

    void onPlaying();
    void onPaused();
    void onStopped();
    void onComplete();

    void onClosed();
}
