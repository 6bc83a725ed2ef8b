/*
 * Acts as one PlayerListener that a player can call, and relays every callback to any number of
 * listeners registered through WeakListenerList. Each override builds a new event object from its
 * arguments and passes it to notifyListeners. notifyListeners runs that event synchronously on the
 * calling thread against a snapshot of the listeners still reachable. No state is kept between
 * calls, so listeners see events in the order the player makes these calls, and collected
 * listeners are simply skipped.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.AudioTrackChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.BufferingChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ClosedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.CompleteEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.DrmCallbackEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.DrmErrorEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.EventDataEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.MessageEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.PauseEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.PlaybackErrorEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.PlaybackParamsChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.PlayingEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ProgressEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SecureSessionErrorEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.SeekCompleteEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StateEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StoppedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TagChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TimedMetadataEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.VideoInfoChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.VideoPausedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.VideoResumedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.VideoTrackChangedEvent;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

/**
 * Fans out each PlayerListener callback to weakly held listeners. Each callback is wrapped in the
 * ListenerCallback named after it.
 */
public class PlayerEventDispatcher extends WeakListenerList implements PlayerListener {

    @Override
    public void onVideoInfoChanged(VideoInfo info, PlaybackParams params) {
        // Both arguments travel in one event, so a listener receives the video info together with
        // the playback params that go with it.
        notifyListeners(new VideoInfoChangedEvent(info, params));
    }

    @Override
    public void onVideoPaused() {
        // Separate from onPaused below: each call maps to its own event type, so a listener sees
        // only the callback the player actually made.
        notifyListeners(new VideoPausedEvent());
    }

    @Override
    public void onVideoResumed() {
        notifyListeners(new VideoResumedEvent());
    }

    @Override
    public void onComplete() {
        notifyListeners(new CompleteEvent());
    }

    @Override
    public void onPlaying() {
        notifyListeners(new PlayingEvent());
    }

    @Override
    public void onClosed() {
        notifyListeners(new ClosedEvent());
    }

    @Override
    public void onDrmCallback(PlaybackCallback callbackData) {
        // The DRM callback data is passed through as is; the dispatcher does not inspect it.
        notifyListeners(new DrmCallbackEvent(callbackData));
    }

    @Override
    public void onProgress(int time) {
        // Called for each progress update, so one event is allocated per tick even when no
        // listener is registered.
        notifyListeners(new ProgressEvent(time));
    }

    @Override
    public void onPlaybackEvent(PlaybackEvent event) {
        // Playback events are wrapped in StateEvent rather than in a class named after this
        // callback.
        notifyListeners(new StateEvent(event));
    }

    @Override
    public void onPlaybackError(PlaybackError event, int errorCode) {
        // The typed error and its integer code go into one event, so listeners can branch on
        // either.
        notifyListeners(new PlaybackErrorEvent(event, errorCode));
    }

    @Override
    public void onDrmError(DrmErrorCode error, int errorCode) {
        // Same pairing of typed value and integer code as onPlaybackError, here for DRM failures.
        notifyListeners(new DrmErrorEvent(error, errorCode));
    }

    @Override
    public void onSecureSessionError(SecureSessionError error, int errorCode) {
        // Same pairing again, for secure session failures.
        notifyListeners(new SecureSessionErrorEvent(error, errorCode));
    }

    @Override
    public void onAudioTrackChanged(int renditionIndex) {
        // renditionIndex is forwarded unchanged; no bounds check happens here.
        notifyListeners(new AudioTrackChangedEvent(renditionIndex));
    }

    @Override
    public void onTagChanged(String text) {
        notifyListeners(new TagChangedEvent(text));
    }

    @Override
    public void onVideoTrackChanged(int renditionIndex) {
        notifyListeners(new VideoTrackChangedEvent(renditionIndex));
    }

    @Override
    public void onSeekComplete(int time) {
        // Carries the position reported at the end of the seek, exactly as the caller passed it.
        notifyListeners(new SeekCompleteEvent(time));
    }

    @Override
    public void onStopped() {
        notifyListeners(new StoppedEvent());
    }

    @Override
    public void onPaused() {
        notifyListeners(new PauseEvent());
    }

    @Override
    public void onTimedMetadata(TimedMetadata timedMetaData) {
        // Raw timed metadata is forwarded unparsed; turning it into EventData is TtmlParser's job.
        notifyListeners(new TimedMetadataEvent(timedMetaData));
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        // Sent for both transitions, with isBuffering telling listeners whether buffering started
        // or ended.
        notifyListeners(new BufferingChangedEvent(isBuffering));
    }

    @Override
    public void onPlaybackParamsChanged(PlaybackParams from, PlaybackParams to) {
        // Listeners get both the old and the new params, so they can compare them without tracking
        // earlier state.
        notifyListeners(new PlaybackParamsChangedEvent(from, to));
    }

    @Override
    public void onMessage(String text) {
        notifyListeners(new MessageEvent(text));
    }

    @Override
    public void onEventData(EventData eventData) {
        // Forwards EventData that has already been parsed, the type LinearEventBoundaryDetector
        // reports at a boundary.
        notifyListeners(new EventDataEvent(eventData));
    }
}
