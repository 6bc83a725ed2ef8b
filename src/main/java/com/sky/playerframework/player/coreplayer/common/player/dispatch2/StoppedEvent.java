/*
 * Notifies listeners that playback has stopped. It keeps no state, so a single instance can be
 * reused for every dispatch.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

public class StoppedEvent implements ListenerCallback {
    @Override
    public void accept(Object o) {
        // Only PlayerListener instances are called, with onStopped; any other object is ignored.
        if (o instanceof PlayerListener) {
            ((PlayerListener) o).onStopped();
        }
    }
}
