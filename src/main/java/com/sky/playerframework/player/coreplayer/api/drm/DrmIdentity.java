/*
 * Read-only view of a DRM session identifier and a maximum session count.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmIdentity
{
    String getSessionId();

    int getMaxSessions();
}
