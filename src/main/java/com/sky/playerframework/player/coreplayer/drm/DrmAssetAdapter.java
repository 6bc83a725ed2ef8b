package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAsset;

/**
 * Snapshot of a VGDrmAsset exposed as a DownloadedAsset. Most fields are copied once at
 * construction, so later changes in the catalog are not reflected, except for custom metadata,
 * which is read live.
 */
class DrmAssetAdapter implements DownloadedAsset {
    private String assetId;
    private String expirationDate;
    private long timeLeftToExpirationMinutes;
    private int contentBitrate;
    private int duration;
    private Long recordId;
    private VGDrmAsset asset;

    /**
     * With a null asset every field keeps its default (nulls and zeros), and asset stays null.
     */
    DrmAssetAdapter(VGDrmAsset vgDrmAsset) {
        if (vgDrmAsset != null) {
            setDefaultValues(vgDrmAsset);
            // The asset is kept only so getCustomMetadataJSON can delegate to it.
            asset = vgDrmAsset;
        }
    }

    private void setDefaultValues(VGDrmAsset asset) {
        setRecordId(asset.getRecordId());
        setExpirationDate(asset.getExpirationDate());
        setAssetId(asset.getAssetId());
        setTimeLeftToExpirationMinutes(asset.getTimeLeftToExpirationMinutes());
        setContentBitrate(asset.getContentBitrate());
        setDuration((int) asset.getDuration());
    }

    /**
     * Assign the record id.
     *
     * @param value the record ID
     */
    public void setRecordId(final Long value) {
        recordId = value;
    }

    /**
     * Recover the record id previously assigned.
     *
     * @return the record ID
     */
    @Override
    public Long getRecordId() {
        return recordId;
    }

    /**
     * Assign the asset id.
     *
     * @param value
     *            the asset ID
     */
    public void setAssetId(final String value) {
        assetId = value;
    }

    /**
     * Recover the asset id previously assigned.
     *
     * @return the asset ID
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * Assign the time to expiration in minutes.
     *
     * @param value
     *            time in minutes
     */
    public void setTimeLeftToExpirationMinutes(final long value) {
        timeLeftToExpirationMinutes = value;
    }

    /**
     * Assign the expiration date.
     *
     * @param value
     *            the expiration date
     */
    public void setExpirationDate(final String value) {
        expirationDate = value;
    }

    /**
     * Recover the expiration date previously assigned.
     *
     * @return the expiration date
     */
    @Override
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Assign the asset's duration.
     *
     * @param value
     *            the duration
     */
    public void setDuration(final int value) {
        duration = value;
    }

    /**
     * Assign the asset's content bit rate.
     *
     * @param value
     *            the bit rate
     */
    public void setContentBitrate(final int value) {
        contentBitrate = value;
    }

    /**
     * Reads through to the wrapped asset, so it throws NullPointerException when the adapter was
     * built from null.
     */
    @Override
    public String getCustomMetadataJSON() {
        return asset.getCustomMetadataJSON();
    }
}
