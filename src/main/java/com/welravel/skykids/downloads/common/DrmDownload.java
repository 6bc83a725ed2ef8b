/*
 * Wraps one DRM download asset as a Download. The DownloadInfo is read back with Gson from the
 * asset's custom metadata JSON, while state, record id and failure reason are fetched from the
 * asset on each call. The expiry is parsed once, at construction, into epoch milliseconds. The
 * size comes from the asset unless an override is given.
 */
package com.welravel.skykids.downloads.common;

import com.welravel.skykids.common.drm.DownloadState2;
import com.google.gson.Gson;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DrmDownload extends Download {

    private final VGDrmDownloadAsset asset;
    private final long expiryDate;
    // -1 means the size reported by the asset is used
    private final long sizeOverride;

    public static DrmDownload fromAsset(VGDrmDownloadAsset asset) {
        // Rebuilding the info from the asset's JSON restores the asset id, which equality and the
        // repository's map rely on.
        DownloadInfo downloadInfo = new Gson().fromJson(asset.getCustomMetadataJSON(), DownloadInfo.class);
        return new DrmDownload(downloadInfo, asset, parseExpiryDate(asset), -1);
    }

    public static DrmDownload fromAssetWithSize(VGDrmDownloadAsset asset, long sizeOverride) {
        DownloadInfo downloadInfo = new Gson().fromJson(asset.getCustomMetadataJSON(), DownloadInfo.class);
        return new DrmDownload(downloadInfo, asset, parseExpiryDate(asset), sizeOverride);
    }

    /**
     * Takes the info and expiry timestamp as given, skipping both the JSON and the date parsing.
     */
    public static DrmDownload fromInfo(DownloadInfo downloadInfo, VGDrmDownloadAsset asset, long expiryTimeStamp) {
        return new DrmDownload(downloadInfo, asset, expiryTimeStamp, -1);
    }

    public DrmDownload(DownloadInfo downloadInfo, VGDrmDownloadAsset asset, long expiryDate, long sizeOverride) {
        super(downloadInfo);
        this.asset = asset;
        this.expiryDate = expiryDate;
        this.sizeOverride = sizeOverride;
    }

    public long getRecordId() {
        return asset.getRecordId();
    }

    public int getDownloadFailureReason() {
        return asset.getDownloadFailureReason();
    }

    @Override
    public DownloadState2 getDownloadState() {
        return DownloadState2.from(asset.getDownloadState());
    }

    long getExpiryDate() {
        return expiryDate;
    }

    public long getSizeInKb() {
        return (sizeOverride == -1) ? asset.getAvailableKBytes() : sizeOverride;
    }

    private static long parseExpiryDate(VGDrmDownloadAsset asset) {
        String expirationDate = asset.getExpirationDate();
        // The pattern has no zone, so the time is read in the device's default zone. Building a
        // new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
        try {
            return dateFormat.parse(expirationDate).getTime();
        } catch (ParseException e) {
            timber.log.Timber.e(e, "getExpiryDate: Error parsing date: %s", expirationDate);
            // An expiry of 0 is the epoch, so minutesUntilExpiry comes out far negative and the
            // repository treats the download as expired.
            return 0;
        }
    }
}
