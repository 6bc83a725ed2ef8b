/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a subtitle track.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmSubtitleInfo {
    String getName();
}
