/*
 * Wraps one EventData item as a callback applied to each listener in turn. Every PlayerListener
 * receives the same EventData object.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

/**
 * Forwards the stored EventData through onEventData to each PlayerListener; any other
 * object is ignored.
 */
public class EventDataEvent implements ListenerCallback {

    /**
     * Set once in the constructor and never changed, so repeated dispatches deliver identical
     * data.
     */
    private EventData value;

    public EventDataEvent(EventData event) {
        this.value = event;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onEventData(value);
        }
    }
}
