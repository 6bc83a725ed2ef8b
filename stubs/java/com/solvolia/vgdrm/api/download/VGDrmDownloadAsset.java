/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): an asset being downloaded or downloaded.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

public interface VGDrmDownloadAsset extends VGDrmAsset {
    enum VGDrmDownloadState {
        VGDRM_DOWNLOAD_QUEUED(0), VGDRM_DOWNLOADING(1), VGDRM_DOWNLOAD_COMPLETED(2), VGDRM_DOWNLOAD_FAILED(3),
        VGDRM_DOWNLOAD_PAUSED(4), VGDRM_DOWNLOAD_BOOKING(5), VGDRM_DOWNLOAD_BOOKING_FAILED(6),
        VGDRM_INITIALIZING(7);

        private final int value;

        VGDrmDownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VGDrmDownloadState getState(int value) {
            for (VGDrmDownloadState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    VGDrmDownloadState getDownloadState();

    int getDownloadFailureReason();

    int getDownloadFailurePayload();

    long getAvailableKBytes();

    long getAvailableMilliSec();
}
