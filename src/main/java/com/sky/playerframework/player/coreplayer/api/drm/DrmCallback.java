/*
 * Reports a DRM operation's outcome: success, failure with codes, or cancellation.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmCallback
{
    void onSuccess();
    void onFailure(DrmErrorCode drmErrorCode, final int vendorErrorCode);
    void onCancel();
}
