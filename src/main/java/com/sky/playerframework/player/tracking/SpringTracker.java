/*
 * Process-wide tracker that holds one backend and the stream from the most recent track call.
 * initialise must run before setTracking, setOfflineMode or any track call, or each throws
 * IllegalStateException. The three track methods differ only in the stream metadata they send, and
 * stopTracking stops the last stream and unloads the backend.
 */
package com.sky.playerframework.player.tracking;

import android.content.Context;

import de.spring.mobile.SpringStreams;
import de.spring.mobile.Stream;

import java.util.HashMap;
import java.util.Map;

/*
 * SpringTracker is responsible for initialising and calling all interaction with the Spring tracker.
 * 
 * It needs to be initialised and the application id be passed!
 */
public class SpringTracker {

	private static SpringTracker instance;
	
	/**
	 * Replaced by each track call; stopTracking throws until one has run.
	 */
	private Stream stream;
	private TrackingBackend backend;
		
	protected SpringTracker() {
	}
	
	public static SpringTracker getInstance() {
		
		if (instance == null) {
			instance = new SpringTracker();
		}
		
		return instance;
	}
	
	public void initialise(String applicationId, String playerName, Context context) {
		SpringStreams springStreams = SpringStreams.getInstance(applicationId, playerName, context);
		backend = new SpringBackend(springStreams);
	}
	
	public void setTracking(boolean contentIsPlaying) {
		if (backend == null) { throw new IllegalStateException("Must call initialise first!"); }
		backend.setTracking(contentIsPlaying);
	}
	
	public void setOfflineMode(boolean useOfflineMode) {
		if (backend == null) { throw new IllegalStateException("Must call initialise first!"); }
		backend.setOfflineMode(useOfflineMode);
	}
	
	public void trackLive(TrackingInfo trackingInfo, String analyticsId) {
		
		if (backend == null) { throw new IllegalStateException( "Must call initialise first!" ); }
		Map<String, Object> meta = new HashMap<String, Object>();
		// Example: analyticsId abc123 gives stream live/abc123 and cq abc123, while on-demand and
		// download send the fixed stream values od and dwn with the same cq.
		meta.put("stream", "live/" + analyticsId);
		meta.put("cq", analyticsId);
		
		stream = backend.track(trackingInfo, meta);
	}

	public void trackOnDemand(TrackingInfo trackingInfo, String analyticsId) {
		
		if (backend == null) { throw new IllegalStateException( "Must call initialise first!" ); }
		Map<String, Object> meta = new HashMap<String, Object>();
		meta.put("stream", "od");
		meta.put("cq", analyticsId);
		
		stream = backend.track(trackingInfo, meta);
	}

	public void trackDownload(TrackingInfo trackingInfo, String analyticsId) {
		
		if (backend == null) { throw new IllegalStateException( "Must call initialise first!" ); }
		Map<String, Object> meta = new HashMap<String, Object>();
		meta.put("stream", "dwn");
		meta.put("cq", analyticsId);
		
		stream = backend.track(trackingInfo, meta);
	}

	public void stopTracking() {
		// The stream is kept after stopping, so a second stopTracking calls stop and unload again
		// rather than throwing.
		if (stream == null) { throw new IllegalStateException("Must call track first!"); }
		stream.stop();
		backend.unload();
	}

}
