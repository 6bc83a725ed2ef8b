/*
 * Forwards the HDMI plug broadcast to one registered listener. The listener is told only that the
 * connection changed, since no intent extras are read.
 */
package com.sky.playerframework.player.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when an HDMI cable is plugged in or out
 * ({@code android.intent.action.HDMI_PLUGGED}).
 */
public class HdmiReceiver extends BroadcastReceiver {

    public interface ConnectionListener {
        void onConnectionChanged();
    }

    static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    private ConnectionListener listener;

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents, other actions and an unset listener are all ignored. The setter can
        // replace or clear the listener at any time.
        if (intent != null && ACTION_HDMI_PLUGGED.equals(intent.getAction()) && listener != null) {
            listener.onConnectionChanged();
        }
    }
}
