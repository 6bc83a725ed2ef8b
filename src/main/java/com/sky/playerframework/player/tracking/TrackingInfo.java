package com.sky.playerframework.player.tracking;

/*
 * Supplies player name and version, screen width and height, playback position and total duration to the tracker.
 */
public interface TrackingInfo {

	String getPlayerName();

	String getPlayerVersion();
	
	int getScreenWidth();

	int getScreenHeight();

	/**
	 * Position and duration are read on demand by the tracker; PlayerTrackerImpl reports both in
	 * whole seconds.
	 */
	int getPosition();

	int getDuration();

}
