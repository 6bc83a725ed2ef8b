/*
 * Single-method callback that WeakListenerList.notifyListeners invokes once per live listener.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

public interface ListenerCallback {
    void accept(Object listener);
}
