package com.welravel.skykids.common.di;

import android.content.Context;

import com.welravel.skykids.home.drawer.DrawerTouchListener;

public class ViewModule {

    private final ServiceLocator coreModule;
    private final ServiceModule serviceModule;

    public ViewModule(ServiceLocator catalogComponent, ServiceModule newSession) {
        coreModule = catalogComponent;
        serviceModule = newSession;
    }

    /**
     * Creates a new player view for every call; each caller owns its own view.
     */
    public PlayerViewHolder createPlayer(Context context) {
        return new PlayerViewHolder(context, coreModule.getConvivaService());
    }

    public DrawerTouchListener createDrawer(Context context) {
        return new DrawerTouchListener(context);
    }

}
