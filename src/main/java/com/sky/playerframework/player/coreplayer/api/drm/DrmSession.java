/*
 * A DRM session opened with a DrmConfig and later closed.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmSession
{
    void open(DrmConfig drmConfig);
    void close();
}
