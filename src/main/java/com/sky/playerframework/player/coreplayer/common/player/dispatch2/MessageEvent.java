/*
 * Holds a string fixed at construction and passes it to onMessage when applied to a
 * PlayerListener; any other input, including null, is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

public class MessageEvent implements ListenerCallback {

    private String value;

    public MessageEvent(String value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onMessage(value);
        }
    }
}
