/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): an audio track.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmAudioInfo {
    String getName();
}
