/*
 * Wraps a tag change as a per-listener callback carrying one string. The string is fixed at
 * construction and passed unchanged, null included, to every PlayerListener.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onTagChanged with the stored string on each PlayerListener; any other object is ignored.
 */
public class TagChangedEvent implements ListenerCallback {

    private String value;

    public TagChangedEvent(String value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onTagChanged(value);
        }
    }
}
