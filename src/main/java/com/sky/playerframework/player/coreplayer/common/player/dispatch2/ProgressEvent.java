/*
 * Holds an int fixed at construction and passes it to onProgress when applied to a PlayerListener;
 * any other input, including null, is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

public class ProgressEvent implements ListenerCallback {

    private int value;

    public ProgressEvent(int value) {
        this.value = value;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onProgress(value);
        }
    }
}
