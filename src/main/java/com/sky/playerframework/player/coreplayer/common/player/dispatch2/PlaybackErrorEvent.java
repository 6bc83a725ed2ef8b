/*
 * Wraps a playback failure, made of a PlaybackError and an int error code, as a per-listener
 * callback. Both values are fixed when the event is built, so every PlayerListener reached by one
 * instance gets the same pair.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onPlaybackError with the stored PlaybackError and int on each PlayerListener, passing both
 * unchanged; any other object is ignored.
 */
public class PlaybackErrorEvent implements ListenerCallback {

    public PlaybackErrorEvent(PlaybackError playbackError, int errorCode) {
        this.error = playbackError;
        this.code = errorCode;
    }


    private PlaybackError error;
    private int code;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onPlaybackError(error, code);

        }
    }
}
