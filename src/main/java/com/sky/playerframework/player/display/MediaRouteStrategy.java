/*
 * Route strategy for older devices that registers as a MediaRouter callback for routes matching
 * the given selector and reports each route selection to the route listener. Discovery calls do
 * nothing until initialise has supplied a router, and onRouteSelected throws if no listener was
 * set.
 */
package com.sky.playerframework.player.display;

import android.app.Activity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

public class MediaRouteStrategy extends MediaRouter.Callback implements RouteStrategy {

	private RouteListener listener;
	private MediaRouter router;
	private MediaRouteSelector routeSelector;
	
	public MediaRouteStrategy(MediaRouteSelector mediaRouteSelector) {
		this.routeSelector = mediaRouteSelector;
	}

	@Override
	public void initialise(RouteListener listener, Activity activity, MediaRouter router) {
		this.listener = listener;
		this.router = router;
	}

	@Override
	public void startRouteDiscovery() {
		if (router != null) {
			router.addCallback(routeSelector, this, 0x01);
		}
	}

	@Override
	public void stopRouteDiscovery() {
		if (router != null) {
			router.removeCallback(this);
		}
	}
	
	@Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
		if (listener == null) { throw new RuntimeException("OnMediaRouteSelected listener not set"); }
		listener.onRouteSelected();
    }
}
