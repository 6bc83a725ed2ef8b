/*
 * Thin TrackingBackend that passes each call to the SpringStreams instance given at construction,
 * wrapping the TrackingInfo in a TrackingStreamAdapter so the library reads player details through
 * it.
 */
package com.sky.playerframework.player.tracking;

import de.spring.mobile.SpringStreams;
import de.spring.mobile.Stream;

import java.util.Map;

/*
 * SpringBackend forwards calls onto the Spring tracker.
 */
class SpringBackend implements TrackingBackend {


	private SpringStreams springStreams;
		
	SpringBackend(SpringStreams springStreams) {
		this.springStreams = springStreams;
	}
	
	@Override
	public void setTracking(boolean contentIsPlaying) {
		springStreams.setTracking(contentIsPlaying);
	}
	
	@Override
	public void setOfflineMode(boolean useOfflineMode) {
		springStreams.setOfflineMode(useOfflineMode);
	}
	@Override
	public Stream track(TrackingInfo trackingInfo, Map<String, Object> meta) {
		
		Stream stream = springStreams.track(new TrackingStreamAdapter(trackingInfo), meta);
		return stream;
	}

	@Override
	public void unload() {
		
		springStreams.unload();
	}

}
