/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a video rendition.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmStreamInfo {
    int getBitrate();
}
