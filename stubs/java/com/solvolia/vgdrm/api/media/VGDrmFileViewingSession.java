/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a viewing session of a downloaded asset.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

public interface VGDrmFileViewingSession extends VGDrmViewingSession {
    void setAsset(VGDrmAsset asset);
}
