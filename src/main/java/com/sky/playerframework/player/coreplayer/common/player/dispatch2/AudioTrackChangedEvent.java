/*
 * Wraps an audio track change as a callback that is applied to each object of a listener list. One
 * instance hands the same int to every PlayerListener it reaches.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onAudioTrackChanged with the stored int on each PlayerListener; any other object in the
 * list is ignored.
 */
public class AudioTrackChangedEvent implements ListenerCallback {

    private int value;

    public AudioTrackChangedEvent(int value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {

            PlayerListener l = (PlayerListener) input;
            l.onAudioTrackChanged(value);
        }

    }
}
