/*
 * Route strategy that turns every display added, removed or changed event from the platform
 * display service into one onRouteSelected call on the stored route listener. initialise only
 * stores the listener and activity, and startRouteDiscovery and stopRouteDiscovery register and
 * unregister with the display service, so initialise must come first or the activity reference is
 * null.
 */
package com.sky.playerframework.player.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.support.v7.media.MediaRouter;

/*
 * Watches display changes through DisplayManager.
 */
@SuppressLint("NewApi")
public class DisplayListenerStrategy implements android.hardware.display.DisplayManager.DisplayListener, RouteStrategy {

	private RouteListener listener;
	private Activity activity;

	@Override
	public void initialise(RouteListener listener, Activity activity, MediaRouter router) {
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void startRouteDiscovery() {
		DisplayManager mDisplayManager =
	                (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);  
	     
		// The no-argument Handler binds callbacks to the calling thread's looper, so discovery
		// must start on a thread that has one.
		mDisplayManager.registerDisplayListener(this, new Handler());
	}

	@Override
	public void stopRouteDiscovery() {
		DisplayManager dm = (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);  
		dm.unregisterDisplayListener(this);
	}


	@Override
	public void onDisplayAdded(int displayId) {
		notifyRouteSelected();
	}


	@Override
	public void onDisplayRemoved(int displayId) {
		notifyRouteSelected();
	}


	@Override
	public void onDisplayChanged(int displayId) {
		notifyRouteSelected();
	}

	private void notifyRouteSelected() {
		if (listener == null) { throw new RuntimeException("OnMediaRouteSelected listener not set"); }
		listener.onRouteSelected();
	}

    
}
