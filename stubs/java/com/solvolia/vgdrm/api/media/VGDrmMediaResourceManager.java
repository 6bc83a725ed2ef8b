/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the media resources the DRM holds.
 */
package com.solvolia.vgdrm.api.media;

public abstract class VGDrmMediaResourceManager {
    public abstract void releaseLinearResources();
}
