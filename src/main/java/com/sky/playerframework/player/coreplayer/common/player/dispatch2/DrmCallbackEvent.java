/*
 * Wraps a PlaybackCallback so that it reaches listeners as a DRM callback. The same object is
 * handed to every PlayerListener, so all of them share it.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Gives the stored callback to each PlayerListener through onDrmCallback; any other object is
 * ignored.
 */
public class DrmCallbackEvent implements ListenerCallback {

    public DrmCallbackEvent(PlaybackCallback drmCallback) {
        this.value = drmCallback;
    }

    private PlaybackCallback value;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onDrmCallback(value);
        }
    }
}
