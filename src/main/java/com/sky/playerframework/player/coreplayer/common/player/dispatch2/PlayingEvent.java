/*
 * Notifies listeners that playback is under way. It holds no state, so one instance can be applied
 * to every listener and reused.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Carries no data. It calls onPlaying on each PlayerListener and ignores any other object.
 */
public class PlayingEvent implements ListenerCallback {


    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onPlaying();
        }
    }
}
