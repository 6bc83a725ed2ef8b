package com.welravel.skykids.player.components;

import android.content.Context;

/**
 * Receives the player's commands from outside the app (headset, media buttons); holds the application context.
 */
public class PlayerReceiver {

    private final Context context;

    public PlayerReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
