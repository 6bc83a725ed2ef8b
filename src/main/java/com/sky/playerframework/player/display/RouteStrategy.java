/*
 * Pluggable source of route events: initialise once with listener, activity and router, then start
 * and stop discovery.
 */
package com.sky.playerframework.player.display;

import android.app.Activity;
import android.support.v7.media.MediaRouter;

public interface RouteStrategy {
	
	public interface RouteListener {
		
		void onRouteSelected();
	}
	
	void initialise(RouteListener listener, Activity activity, MediaRouter router);

	void startRouteDiscovery();

	void stopRouteDiscovery();

}
