package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

/**
 * Marks the types that are stored as JSON with Gson.
 */
public interface GsonSerializable {
}
