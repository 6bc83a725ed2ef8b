/*
 * Builds the display controller, choosing the display-service strategy on API 17 and above and
 * otherwise a MediaRouter strategy for live-video and remote-playback routes. The flag becomes the
 * monitor's enabled switch, and the null router lets attach fetch one.
 */
package com.sky.playerframework.player.display;

import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.media.MediaRouteSelector;

public class RouteTrackerFactory {
	
	public static DisplayController createTracker(boolean logCatSpamEnabled) {
		
		RouteStrategy strategy;
		
		if (Build.VERSION.SDK_INT >= 17){
		   strategy = new DisplayListenerStrategy();
		} else {
		   strategy = new MediaRouteStrategy(
		       new MediaRouteSelector.Builder()
		                 .addControlCategory("android.media.intent.category.LIVE_VIDEO")
		                 .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
		                 .build());
		}
		
		return new HdmiDisplayMonitor(logCatSpamEnabled, strategy, new HdmiReceiver(), new IntentFilter(), null);
	}

}
