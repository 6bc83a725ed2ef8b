/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a subtitle document carried by a stream.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmSubtitle {
    enum VGDrmSubtitleType {
        VGDRM_SUBTITLE_TYPE_WEBVTT, VGDRM_SUBTITLE_TYPE_SMPTETT, VGDRM_SUBTITLE_TYPE_UNKNOWN;

        public int getValue() {
            return ordinal();
        }
    }
}
