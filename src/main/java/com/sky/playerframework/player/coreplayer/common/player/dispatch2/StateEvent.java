/*
 * Holds a PlaybackEvent fixed at construction and passes it unchanged, null included, to
 * onPlaybackEvent when applied to a PlayerListener; any other input is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

public class StateEvent implements ListenerCallback {

    private PlaybackEvent value;

    public StateEvent(PlaybackEvent value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onPlaybackEvent(value);
        }
    }
}
