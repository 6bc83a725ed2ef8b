/*
 * Display controller that combines a route strategy's events with HDMI plug broadcasts and
 * forwards them to one display listener. attach stores the listener and activity, gets a
 * MediaRouter if none was given, initialises the strategy with this object as its route listener
 * and registers the HDMI receiver. resume and pause start and stop route discovery, and detach
 * unregisters the receiver. Route events and refresh notify only when a remote route exists or
 * HDMI reads as plugged, while an HDMI connection change always notifies; nothing is sent when
 * disabled.
 */
package com.sky.playerframework.player.display;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.support.v7.media.MediaRouter;

import java.io.File;
import java.util.List;
import java.util.Scanner;

public class HdmiDisplayMonitor implements DisplayController, RouteStrategy.RouteListener, HdmiReceiver.ConnectionListener {
	
	private DisplayListener listener;
	
	private final boolean enabled;
	private final RouteStrategy routeStrategy;
	private final HdmiReceiver receiver;
	private final IntentFilter filter;
	
	private Activity activity;
	private MediaRouter router;
	
	public HdmiDisplayMonitor(boolean enabled, RouteStrategy routeStrategy, HdmiReceiver receiver, IntentFilter filter, MediaRouter router) {
		
		this.enabled = enabled;
		this.routeStrategy = routeStrategy;
		this.router = router;
		
		this.receiver = receiver;
		this.filter = filter;
	}
	
	@Override
	public void attach(DisplayListener listener, Activity activity){
		
		this.listener = listener;
		this.activity = activity;
		
		// A router passed to the constructor is kept; otherwise the activity's shared instance is
		// used.
		if (router == null) {
			router = MediaRouter.getInstance(this.activity);
		}
		routeStrategy.initialise(this, this.activity, router);
		
		registerHdmiReceiver();
	}
	
	@Override
	public void resume() {
		routeStrategy.startRouteDiscovery();
	}
	
	@Override
	public void pause() {
		routeStrategy.stopRouteDiscovery();
	}

	@Override
	public void detach() {
		unregisterHdmiReceiver();
	}

	@Override
	public void refresh() {
		refreshIfNeeded(false);
	}

	@Override
	public void onRouteSelected() {
		refreshIfNeeded(false);
	}

	@Override
	public void onConnectionChanged() {
		refreshIfNeeded(true);
	}
	
	private void registerHdmiReceiver(){
		
		receiver.setConnectionListener(this);
		filter.addAction("android.intent.action.HDMI_PLUGGED");
		activity.registerReceiver(receiver , filter);
	}
	
	private void unregisterHdmiReceiver(){
		activity.unregisterReceiver(receiver);
	}
	
	/**
	 * Example: with enabled true, no presentation display and the HDMI state file reading 0,
	 * refresh() sends nothing, but onConnectionChanged() still sends because forceFullReset skips
	 * the other checks.
	 */
	private void refreshIfNeeded(boolean forceFullReset) {
		
		if (!this.isEnabled()) { return; }
		
		if (forceFullReset || hasRemoteRoute() || isHdmiPlugged()) {
			listener.onDisplayChange();
		}
	}
	
	private boolean hasRemoteRoute() {
		
		// API 17+ queries presentation displays directly
		if (Build.VERSION.SDK_INT >= 17){
			return isPresentationDisplayAvailable();
		} 
		
		// Below API 17 the route list is scanned instead, and without a router no remote route is
		// reported.
		if (router == null) {
			return false;
		}
		
		List<MediaRouter.RouteInfo> routes = router.getRoutes();
        for (int j = 0; j < routes.size(); j++) {
          MediaRouter.RouteInfo routeInfo = routes.get(j);
          if (routeInfo.i() == 0) { continue; }
          if (routeInfo.l() > 0 || routeInfo.o() != null || routeInfo.f()) {
        	  return true;
          }
        }
        return false;
    }
	
	@TargetApi(17)
	private boolean isPresentationDisplayAvailable() {
		
		// Looks for presentation displays on Android 4.2+
		DisplayManager mDisplayManager =
                (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);
        return  mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0 ;
	}

	private boolean isHdmiPlugged() {
		
		// The HDMI switch state is read from sysfs, falling back to the second path when the first
		// does not exist; the file holds an integer and any value above zero counts as plugged.
		File hdmiPlugged = new File("/sys/devices/virtual/switch/hdmi/state");
        if (!hdmiPlugged.exists()) {
            hdmiPlugged = new File("/sys/class/switch/hdmi/state");
        }
        
        try {
			Scanner scanner = new Scanner(hdmiPlugged);
			int isPlugged = scanner.nextInt();
			scanner.close();
			return isPlugged > 0 ? true : false;
		} catch (Exception e) {
			// Missing or unreadable state file counts as unplugged.
		}
		
		return false;
	}
	
	private boolean isEnabled() {
		return enabled;
	}

	
}
