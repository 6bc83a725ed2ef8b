/*
 * Adds no behaviour of its own: the constructor passes the context unchanged to
 * WirelessDisplayDetector, which does all of the watching.
 */
package com.welravel.skykids.player.components;

import android.content.Context;

import com.welravel.skykids.player.secondscreen.WirelessDisplayDetector;

/**
 * Watches for a wireless display for the app's players. The application builds it once and hands it on in the PlayerSet.
 */
public class PlayerRouter extends WirelessDisplayDetector {

    public PlayerRouter(Context context) {
        super(context);
    }
}
