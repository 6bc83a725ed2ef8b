package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Marker interface without members.
 */
public interface PlayerMarker {
}
