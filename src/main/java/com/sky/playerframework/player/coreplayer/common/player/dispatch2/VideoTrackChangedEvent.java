/*
 * Wraps a video track change as a per-listener callback carrying one int. The value is fixed at
 * construction, so every PlayerListener reached by one instance gets the same number.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onVideoTrackChanged with the stored int on each PlayerListener; any other object is
 * ignored.
 */
public class VideoTrackChangedEvent implements ListenerCallback {

    private int value;

    public VideoTrackChangedEvent(int value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onVideoTrackChanged(value);
        }
    }
}
