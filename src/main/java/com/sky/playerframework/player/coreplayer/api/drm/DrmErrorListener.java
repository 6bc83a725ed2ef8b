/*
 * Receives DRM errors, as a DrmErrorCode plus a vendor integer code, and readiness.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmErrorListener
{
    void onDrmError(DrmErrorCode drmErrorCode, final int vendorErrorCode);
    void onDrmReady();
}
