/*
 * Only wires detectors: the constructor hands its four to ScreenDetectorAggregator in this order.
 * PlayerListener here is this package's Wi-Fi Direct detector, not the NexPlayer interface of that
 * name.
 */
package com.welravel.skykids.player.components;

import com.welravel.skykids.player.secondscreen.ScreenDetectorAggregator;

/**
 * The players' second-screen monitor, built once by the application over its four detectors and
 * handed to the screens.
 */
public class PlayerSet extends ScreenDetectorAggregator {

    public PlayerSet(PlayerListener listener, PlayerNotifier notifier, PlayerRouter router, PlayerReceiver receiver) {
        super(listener, notifier, router, receiver);
    }
}
