package com.welravel.skykids.player.components;

import android.content.Context;

/**
 * Listens to the player's events for the app; holds the application context.
 */
public class PlayerListener {

    private final Context context;

    public PlayerListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
