/*
 * Binds a fixed PlayerEventFilter to listeners: each object passed to accept that is a
 * PlayerEventListener has onEvent called with the filter given at construction, and any other
 * object, null included, is ignored.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.player.PlayerEventFilter;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

public class TargetBinder implements ListenerCallback {
    private PlayerEventFilter target;

    public TargetBinder(PlayerEventFilter target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        if (o instanceof PlayerEventListener) {
            ((PlayerEventListener) o).onEvent(target);
        }
    }
}
