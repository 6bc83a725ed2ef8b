/*
 * Wraps a finished seek as a per-listener callback carrying one int. The int is fixed at
 * construction and passed unchanged to every PlayerListener.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onSeekComplete with the stored int on each PlayerListener; any other object is ignored.
 */
public class SeekCompleteEvent implements ListenerCallback {

    private int value;

    public SeekCompleteEvent(int value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onSeekComplete(value);
        }
    }
}
