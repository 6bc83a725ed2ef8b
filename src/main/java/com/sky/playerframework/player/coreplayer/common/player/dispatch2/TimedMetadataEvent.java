/*
 * Wraps one TimedMetadata item as a callback applied to each listener in turn. The metadata is not
 * checked, so whatever was given, null included, reaches every PlayerListener.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onTimedMetadata with the stored metadata on each PlayerListener; any other object is
 * ignored.
 */
public class TimedMetadataEvent implements ListenerCallback {

    public TimedMetadataEvent(TimedMetadata metadata) {
        this.value = metadata;
    }

    private TimedMetadata value;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onTimedMetadata(value);
        }
    }
}
