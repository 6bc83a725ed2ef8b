/*
 * Wraps a change in buffering state as a callback applied to each listener in turn. The flag is
 * fixed at construction, so every PlayerListener reached by one instance sees the same value.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Passes the stored flag to each PlayerListener through onBufferingChanged; any other object in
 * the list is skipped.
 */
public class BufferingChangedEvent implements ListenerCallback {

    public BufferingChangedEvent(boolean isBuffering) {
        this.value = isBuffering;
    }

    private boolean value;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onBufferingChanged(value);
        }
    }
}
