/*
 * Adds no behaviour of its own: the constructor passes the context unchanged to WifiP2pDetector,
 * which does all of the watching.
 */
package com.welravel.skykids.player.components;

import android.content.Context;

import com.welravel.skykids.player.secondscreen.WifiP2pDetector;

/**
 * Watches for a Wi-Fi Direct second screen for the app's players. The application builds it once and hands it on in the PlayerSet.
 */
public class PlayerListener extends WifiP2pDetector {

    public PlayerListener(Context context) {
        super(context);
    }
}
