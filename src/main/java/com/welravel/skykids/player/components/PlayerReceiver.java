/*
 * Adds no behaviour of its own: the constructor passes the context unchanged to
 * DisplayManagerDetector, which does all the watching and any reporting.
 */
package com.welravel.skykids.player.components;

import android.content.Context;

import com.welravel.skykids.player.secondscreen.DisplayManagerDetector;

/**
 * Watches the display manager for another display for the app's players. The application builds it once and hands it on in the PlayerSet.
 */
public class PlayerReceiver extends DisplayManagerDetector {

    public PlayerReceiver(Context context) {
        super(context);
    }
}
