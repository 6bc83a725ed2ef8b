package com.welravel.skykids.player.components;

import android.content.Context;

/**
 * Posts the player's state to the rest of the app; holds the application context.
 */
public class PlayerNotifier {

    private final Context context;

    public PlayerNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
