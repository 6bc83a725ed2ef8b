/*
 * Adapts a TrackingInfo to the tracking library's StreamAdapter by delegating every getter, with
 * width and height served both from the Meta object and directly. Nothing is cached here, so each
 * call reaches the TrackingInfo at that moment.
 */
package com.sky.playerframework.player.tracking;

import de.spring.mobile.StreamAdapter;

class TrackingStreamAdapter implements StreamAdapter {
	
	private TrackingInfo playerInfo;
	
	TrackingStreamAdapter(TrackingInfo playerInfo) {
		this.playerInfo = playerInfo;
	}

	@Override
	public Meta getMeta() {
		
		return new Meta() {
			
			@Override
			public String getPlayerName() {
				return playerInfo.getPlayerName();
			}
			
			@Override
			public String getPlayerVersion() {
				return playerInfo.getPlayerVersion();
			}
			
			@Override
			public int getScreenWidth() {
				return playerInfo.getScreenWidth();
			}
			
			@Override
			public int getScreenHeight() {
				return playerInfo.getScreenHeight();
			}
		};
	}

	@Override
	public int getPosition() {
		return playerInfo.getPosition();
	}

	@Override
	public int getDuration() {
		return playerInfo.getDuration();
	}

	@Override
	public int getWidth() {
		return playerInfo.getScreenWidth();
	}

	@Override
	public int getHeight() {
		return playerInfo.getScreenHeight();
	}
}
