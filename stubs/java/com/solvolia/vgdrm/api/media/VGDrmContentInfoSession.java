/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a session that reads a stream's tracks.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmContentInfoSession extends VGDrmViewingSession {
    void setContentInfoRequest(VGDrmContentInfoRequest request);

    VGDrmContentInfo getContentInfo();

    Object getUserData();

    boolean equals(VGDrmContentInfoSession other);
}
