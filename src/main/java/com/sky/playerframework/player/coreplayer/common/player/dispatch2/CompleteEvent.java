/*
 * Delivers the completion notification to listeners. It holds no state, so one instance can be
 * reused across any number of dispatches.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onComplete on each PlayerListener it is applied to and ignores every other object.
 */
public class CompleteEvent implements ListenerCallback {

    @Override
    public void accept(Object o) {
        if (o instanceof PlayerListener) {
            ((PlayerListener) o).onComplete();
        }
    }
}
