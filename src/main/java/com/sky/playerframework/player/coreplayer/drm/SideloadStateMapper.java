/*
 * Converts the DRM library's download state into the player's SideloadState. The result is
 * NOT_INITIATED for a null state or for any value the mapper does not recognise.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

class SideloadStateMapper {

    public static SideloadState toSideloadState(VGDrmDownloadState vgDrmDownloadState) {
        SideloadState ourState = SideloadState.NOT_INITIATED;
        // A null state is not unwrapped and gives NOT_INITIATED.
        if (vgDrmDownloadState != null) {
            ourState = toSideloadStateFromValue(vgDrmDownloadState.getValue());
        }
        return ourState;
    }

    public static SideloadState toSideloadStateFromValue(int value) {
        SideloadState ourState = SideloadState.NOT_INITIATED;
        // The raw int is compared against each library constant's getValue() in turn, and the
        // first equal constant decides. Seven states are mapped, and any other value falls through
        // to NOT_INITIATED.
        if (value == VGDrmDownloadState.VGDRM_DOWNLOADING.getValue()) {
            ourState = SideloadState.DOWNLOADING;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED.getValue()) {
            ourState = SideloadState.COMPLETED;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED.getValue()) {
            ourState = SideloadState.FAILED;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED.getValue()) {
            ourState = SideloadState.PAUSED;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED.getValue()) {
            ourState = SideloadState.QUEUED;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING.getValue()) {
            ourState = SideloadState.BOOKING;
        } else if (value == VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED.getValue()) {
            ourState = SideloadState.BOOKING_FAILED;
        }
        return ourState;
    }
}
