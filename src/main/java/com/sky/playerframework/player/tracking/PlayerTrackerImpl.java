/*
 * Player listener that turns playback events into audience-tracking calls on the shared
 * SpringTracker. onVideoInfoChanged and onDrmCallback cache the latest video info, playback
 * parameters and position, and onPlaying reads them through a fresh TrackingInfo to start a live,
 * on-demand or download track chosen by content type. onComplete and stopTracking end an active
 * track at most once, and stopTracking also detaches from the player. onPlaying needs
 * onVideoInfoChanged to have run first, since it reads the cached playback parameters.
 */
package com.sky.playerframework.player.tracking;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;

/*
 * PlayerTracker responds to player events and then calls the SpringTracker when needed.
 */
public class PlayerTrackerImpl extends EmptyPlayerListener implements PlayerTracker {

	private static final String TAG = "e";

	private final String playerName;
	private final String playerVersion;
	
	private final SpringTracker tracker;
	
	private VideoInfo videoInfo;
	private PlaybackParams content;
	private int positionMs;
	
	/**
	 * True between a track call and its stop, so the SpringTracker's stopTracking is sent at most
	 * once per track.
	 */
	private boolean tracking;
	private PlayerInterface player;

	public PlayerTrackerImpl(Context context, String applicationId, String playerName, String playerVersion) {
		
		this.playerName = playerName;
		this.playerVersion = playerVersion;
		
		// The shared singleton is re-initialised with this application id and player name on every
		// construction, replacing its backend.
		tracker = SpringTracker.getInstance();
		tracker.initialise(applicationId, playerName, context);
		
	}

	@Override
	public void startTracking(PlayerInterface player) {
		
		this.player = player;
		this.player.addListener(this);
	}
	
	@Override
	public void stopTracking() throws IllegalStateException {
		
		if (player == null) {
			throw new IllegalStateException("Must have called startTrackingPlayer before calling stopTrackingPlayer!");
		}
		
		stopTrackingIfActive();
		
		this.player.removeListener(this);
		this.player = null;
	}
	
	@Override
	public void onVideoInfoChanged(VideoInfo videoInfo, PlaybackParams playbackParams) {
		this.videoInfo = videoInfo;
		this.content = playbackParams;
	}
	
	@Override
	public void onPlaying() {
		
		TrackingInfo trackingInfo = createTrackingInfo();
		ContentType contentType = content.getItemType();
		String analyticsId = content.getAnalyticsId();

		// Pushes the player's current playing state before a new track call; with no player
		// it assumes playing.
		syncTracking();
		
		// Content types that are none of linear, SVOD or DVOD start no track and leave the
		// tracking flag unchanged.
		if (contentType.isLinear()) {
			tracker.setOfflineMode(false);
			tracker.trackLive(trackingInfo, analyticsId);
			tracking = true;
		} else if (contentType.isSvod()) {
			tracker.setOfflineMode(false);
			tracker.trackOnDemand(trackingInfo, analyticsId);
			tracking = true;
		} else if (contentType.isDvod()) {
			tracker.setOfflineMode(true);
			tracker.trackDownload(trackingInfo, analyticsId);
			tracking = true;
		}
	}

	private void syncTracking() {

		boolean isContentPlaying = player != null ? player.isPlaying() : true;
		
		tracker.setTracking(isContentPlaying);
	}

	@Override
	public void onDrmCallback(PlaybackCallback callback) {
		
		if (callback == null) {
			return;
		}
		
		positionMs = callback.getPlayPosition();
	}

	@Override
	public void onComplete() {
		
		stopTrackingIfActive();
	}

	private void stopTrackingIfActive() {
		
		if(tracking) {
			tracker.stopTracking();
			tracking = false;
		}
	}
	
	private TrackingInfo createTrackingInfo() {
		
		// The returned object reads the fields on each call rather than copying them, so later
		// position or video info updates reach the backend.
		return new TrackingInfo() {

			@Override
			public String getPlayerName() {
				return playerName;
			}

			@Override
			public String getPlayerVersion() {
				return playerVersion;
			}
			
			@Override
			public int getScreenWidth() {
				
				return videoInfo.getState().getWidth();
			}

			@Override
			public int getScreenHeight() {
				return videoInfo.getState().getHeight();
			}

			// Example: a cached position of 65500 ms reports 65 seconds.
			@Override
			public int getPosition() {
				return positionMs / 1000; // milliseconds to whole seconds
			}

			@Override
			public int getDuration() {
				// Same truncation as the position; videoInfo must be set or this throws.
				return (videoInfo.getDuration() / 1000); // milliseconds to whole seconds
			}
			
		};
	}
	
}
