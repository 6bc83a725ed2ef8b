/*
 * Adds no behaviour of its own: the constructor passes the context unchanged to HdmiDetector, so
 * HDMI detection works exactly as there.
 */
package com.welravel.skykids.player.components;

import android.content.Context;

import com.welravel.skykids.player.secondscreen.HdmiDetector;

/**
 * Watches for an HDMI second screen for the app's players. The application builds it once and hands it on in the PlayerSet.
 */
public class PlayerNotifier extends HdmiDetector {

    public PlayerNotifier(Context context) {
        super(context);
    }
}
