package com.welravel.skykids.player.components;

import android.content.Context;

/**
 * Routes the player's audio and video output; holds the application context.
 */
public class PlayerRouter {

    private final Context context;

    public PlayerRouter(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
