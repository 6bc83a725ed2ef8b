/*
 * Interface SpringTracker uses for library calls: starting a tracked stream, unloading, and
 * setting playing and offline state.
 */
package com.sky.playerframework.player.tracking;

import de.spring.mobile.Stream;

import java.util.Map;

interface TrackingBackend {
	
	Stream track(TrackingInfo trackingInfo, Map<String, Object> meta);

	void unload();

	void setTracking(boolean contentIsPlaying);

	void setOfflineMode(boolean useOfflineMode);

}
