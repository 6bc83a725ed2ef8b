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
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.BooleanEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ClosedEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.CloseEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.CueEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.DimensionEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ErrorEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.IndexEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.IntEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.MessageEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ModeEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.PauseEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ProgressEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.RangeEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ReferenceEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.ResumeEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StartDispatcher;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StartEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StateEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.StopDispatcher;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TextEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TimeEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TitleEvent;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TrackChangeEvent;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

/**
 * Fans out each PlayerListener callback to weakly held listeners. Each callback is wrapped in a
 * ListenerCallback whose class name often differs from the callback it carries. The pairing shown
 * in each method is the contract.
 */
public class PlayerEventDispatcher extends WeakListenerList implements PlayerListener {

    @Override
    public void onVideoInfoChanged(VideoInfo info, PlaybackParams params) {
        notifyListeners(new RangeEvent(info, params));
    }

    @Override
    public void onVideoPaused() {
        notifyListeners(new ResumeEvent());
    }

    @Override
    public void onVideoResumed() {
        // Start of buffering is sent as a CloseEvent.
        notifyListeners(new CloseEvent());
    }

    @Override
    public void onComplete() {
        // Completion is sent through StopDispatcher, while onStopped uses StartDispatcher.
        notifyListeners(new StopDispatcher());
    }

    @Override
    public void onPlaying() {
        notifyListeners(new StartEvent());
    }

    @Override
    public void onClosed() {
        notifyListeners(new ClosedEvent());
    }

    @Override
    public void onDrmCallback(PlaybackCallback callbackData) {
        notifyListeners(new ReferenceEvent(callbackData));
    }

    @Override
    public void onProgress(int time) {
        notifyListeners(new TimeEvent(time));
    }

    @Override
    public void onPlaybackEvent(PlaybackEvent event) {
        notifyListeners(new StateEvent(event));
    }

    @Override
    public void onPlaybackError(PlaybackError event, int errorCode) {
        // Playback errors are carried by CueEvent together with their code.
        notifyListeners(new CueEvent(event, errorCode));
    }

    @Override
    public void onDrmError(DrmErrorCode error, int errorCode) {
        notifyListeners(new DimensionEvent(error, errorCode));
    }

    @Override
    public void onSecureSessionError(SecureSessionError error, int errorCode) {
        notifyListeners(new ModeEvent(error, errorCode));
    }

    @Override
    public void onAudioTrackChanged(int renditionIndex) {
        // Audio track changes go out as ProgressEvent and video track changes as IntEvent.
        notifyListeners(new ProgressEvent(renditionIndex));
    }

    @Override
    public void onTagChanged(String text) {
        notifyListeners(new TextEvent(text));
    }

    @Override
    public void onVideoTrackChanged(int renditionIndex) {
        notifyListeners(new IntEvent(renditionIndex));
    }

    @Override
    public void onSeekComplete(int time) {
        // Current time is sent as IndexEvent, while progress uses TimeEvent.
        notifyListeners(new IndexEvent(time));
    }

    @Override
    public void onStopped() {
        notifyListeners(new StartDispatcher());
    }

    @Override
    public void onPaused() {
        notifyListeners(new PauseEvent());
    }

    @Override
    public void onTimedMetadata(TimedMetadata timedMetaData) {
        // Timed metadata is carried by ErrorEvent.
        notifyListeners(new ErrorEvent(timedMetaData));
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        notifyListeners(new BooleanEvent(isBuffering));
    }

    @Override
    public void onPlaybackParamsChanged(PlaybackParams from, PlaybackParams to) {
        notifyListeners(new TrackChangeEvent(from, to));
    }

    @Override
    public void onMessage(String text) {
        // Messages are sent as TitleEvent, while tag changes use TextEvent.
        notifyListeners(new TitleEvent(text));
    }

    @Override
    public void onEventData(EventData eventData) {
        // Player state changes carry EventData inside a MessageEvent.
        notifyListeners(new MessageEvent(eventData));
    }
}
