/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the tracks of a stream.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmContentInfo {
    VGDrmStreamInfo[] getStreamInfo();

    VGDrmAudioInfo[] getAudioInfo();

    VGDrmSubtitleInfo[] getSubtitleInfo();
}
