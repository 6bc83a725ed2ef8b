/*
 * Builds per-screen view objects from a caller's Context. Each createPlayer call makes a new
 * player holder wired to the service locator's session manager, and each createDrawer call makes a
 * new touch listener.
 */
package com.welravel.skykids.common.di;

import android.content.Context;

import com.welravel.skykids.home.drawer.DrawerTouchListener;

public class ViewModule {

    private final ServiceLocator serviceLocator;
    private final ServiceModule serviceModule;

    public ViewModule(ServiceLocator serviceLocator, ServiceModule serviceModule) {
        this.serviceLocator = serviceLocator;
        this.serviceModule = serviceModule;
    }

    public PlayerViewHolder createPlayer(Context context) {
        return new PlayerViewHolder(context, serviceLocator.getConvivaService());
    }

    public DrawerTouchListener createDrawer(Context context) {
        return new DrawerTouchListener(context);
    }

}
