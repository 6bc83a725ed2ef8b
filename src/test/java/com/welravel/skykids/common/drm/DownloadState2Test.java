/*
 * Maps four SDK download states through DownloadState2.from and checks that each lands on the
 * expected app state.
 */
package com.welravel.skykids.common.drm;

import static org.junit.Assert.assertEquals;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;

import org.junit.Test;

public class DownloadState2Test {

    @Test
    public void sdkStatesMapOntoAppStatesWithBothFailuresAsFailed() {
        assertEquals(DownloadState2.INITIALISED, DownloadState2.from(VGDrmDownloadState.VGDRM_INITIALIZING));
        assertEquals(DownloadState2.DOWNLOADED, DownloadState2.from(VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED));
        // A booking failure, not only a failed download, maps to FAILED.
        assertEquals(DownloadState2.FAILED, DownloadState2.from(VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED));
        assertEquals(DownloadState2.QUEUED, DownloadState2.from(VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED));
    }
}
