/*
 * Acts as a PlayerEventListener whose onEvent wraps each incoming event in a TargetBinder and
 * hands it to the inherited notifyListeners for the registered listeners.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import com.sky.playerframework.player.coreplayer.api.player.PlayerEventFilter;
import com.sky.playerframework.player.coreplayer.api.player.PlayerEventListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch2.TargetBinder;

public class PlayerEventBroadcaster extends WeakListenerList implements PlayerEventListener {


    @Override
    public void onEvent(PlayerEventFilter event) {

        notifyListeners(new TargetBinder(event));
    }

}
