package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.sky.playerframework.player.coreplayer.api.download.SideloadAssetInfo;
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState;

/**
 * Adds the download-specific fields of a VGDrmDownloadAsset on top of the base asset snapshot.
 */
class SideloadAssetAdapter extends DrmAssetAdapter implements SideloadAssetInfo {
    private long availableMilliSec;
    private long availableKBytes;
    private long estimatedSize;
    private long downloadFailureReason;
    private int downloadFlags;
    private SideloadState downloadState;
    private int downloadFailurePayload;
    /**
     * super handles the shared fields, including the null case. On null, downloadState stays null
     * here rather than NOT_INITIATED.
     */
    SideloadAssetAdapter(VGDrmDownloadAsset vgDrmSideloadAsset) {
        super(vgDrmSideloadAsset);
        if (vgDrmSideloadAsset != null) {
            setAvailableMilliSec(vgDrmSideloadAsset.getAvailableMilliSec());
            setAvailableKBytes(vgDrmSideloadAsset.getAvailableKBytes());
            // The state is converted once at construction, so the adapter does not follow later
            // state changes.
            setDownloadState(SideloadStateMapper.toSideloadState(vgDrmSideloadAsset.getDownloadState()));
            setDownloadFailureReason(vgDrmSideloadAsset.getDownloadFailureReason());
            // estimatedSize and downloadFlags are not filled from the asset and stay 0 until their
            // setters are called.
            setDownloadFailurePayload(vgDrmSideloadAsset.getDownloadFailurePayload());
        }
    }

    /**
     * Assign the available time of the asset.
     *
     * @param value
     *            the value of the available time in millisecond.
     */
    public void setAvailableMilliSec(final long value) {
        availableMilliSec = value;
    }

    /**
     * Assign the available size of the asset.
     *
     * @param value
     *            the value of the available size in kilobyte.
     */
    public void setAvailableKBytes(final long value) {
        availableKBytes = value;
    }

    /**
     * Assign the estimated size of the asset.
     *
     * @param value
     *            the value of the estimated size of the asset.
     */
    public void setEstimatedSize(final long value) {
        estimatedSize = value;
    }

    /**
     * Assign the downloadFailureReason.
     *
     * @param value
     *            the value of the failure reason.
     */
    public void setDownloadFailureReason(final long value) {
        downloadFailureReason = value;
    }

    /**
     * Retrieve the available time previously assigned.
     *
     * @return available time in msec
     */
    @Override
    public long getAvailableMilliSec() {
        return availableMilliSec;
    }

    /**
     * Retrieve the failure reason for the asset.
     *
     * @return the failure reason
     */
    @Override
    public long getDownloadFailureReason() {
        return downloadFailureReason;
    }

    /**
     * Assign the download state.
     *
     * @param value
     *            The download state
     */
    public void setDownloadState(SideloadState value) {
        downloadState = value;
    }

    /**
     * Retrieve the download state previously assigned.
     *
     * @return the download state.
     */
    @Override
    public SideloadState getDownloadState() {
        return downloadState;
    }

    /**
     * Assign the download flags.
     *
     * @param value
     *            The download flags
     */
    public void setDownloadFlags(int value) {
        downloadFlags = value;
    }

    /**
     * Retrieve the value previously assigned for setDownloadFlags.
     *
     * @return the download flags.
     */
    public int getDownloadFlags() {
        return downloadFlags;
    }

    /**
     * Assign the download failure payload.
     *
     * @param value
     *            The download failure payload
     */
    public void setDownloadFailurePayload(int value) {
        downloadFailurePayload = value;
    }

    /**
     * Retrieve the value previously assigned for setDownloadFailurePayload.
     *
     * @return the download failure payload.
     */
    public int getDownloadFailurePayloadValue() {
        return downloadFailurePayload;
    }

    @Override
    public long getDownloadedSize() {
        return availableKBytes;
    }

    @Override
    public long getTotalSize() {
        return estimatedSize;
    }
}
