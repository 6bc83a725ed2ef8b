/*
 * Tracks an HDMI connection by listening for HDMI plug broadcasts between start and stop. Each
 * broadcast is turned into a connected or disconnected state that replaces the previous one. stop
 * must follow a matching start, because unregistering a receiver that was never registered throws.
 */
package com.welravel.skykids.player.secondscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HdmiDetector extends ScreenDetector {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(isHdmiPlugged(intent));
        }
    };

    private final Context context;

    public HdmiDetector(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        super.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HDMI_AUDIO_PLUG");
        filter.addAction("android.intent.action.ACTION_HDMI_AUDIO_CH_POPUP");
        filter.addAction("android.intent.action.HDMI_PLUGGED");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void stop() {
        super.stop();
        context.unregisterReceiver(receiver);
    }

    /**
     * HDMI_PLUGGED carries a boolean state, mapped here to 1 or 0; the other actions carry an int
     * state that defaults to -1 when missing.
     */
    private static boolean isHdmiPlugged(Intent intent) {
        int value;

        if (intent.getAction().equals("android.intent.action.HDMI_PLUGGED")) {
            value = intent.getBooleanExtra("state", false) ? 1 : 0;
        } else {
            value = intent.getIntExtra("state", -1);
        }

        // Example: a state of 2049 becomes 2048 once the low bit is dropped and returns true; 1
        // becomes 0 and returns false; any other value falls through to false.
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // drop the lowest bit before comparing the device flags
            value -= value & 1;

            if (value == 0) {
                return false;
            } else if (value == 2048) {
                return true;
            }
        } else {
            // cable is disconnected
            if (value == 0) {
                return false;
            } else {
                // cable is connected
                if (value == 1) {
                    return true;
                }
            }

        }

        return false;
    }
}
