/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a viewing session of a home-network stream.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmHomeNetworkStreamViewingSession extends VGDrmStreamViewingSession {
    void setStartPos(int startPos);
}
