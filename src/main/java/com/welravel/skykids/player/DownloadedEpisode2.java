/*
 * Represents a downloaded episode as a parcelable player item that adds the download's record id
 * to the fields kept by PlayerItem. Instances come from a DrmDownload through fromDownloadRecord,
 * from an existing instance through copyWithTitle, or from a Parcel through CREATOR. Parcelling
 * writes the base fields first and the record id last, and the Parcel constructor reads them back
 * in that same order.
 */
package com.welravel.skykids.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.welravel.skykids.downloads.common.DownloadInfo;
import com.welravel.skykids.downloads.common.DrmDownload;

public final class DownloadedEpisode2 extends PlayerItem {

    /**
     * Android looks up this field to rebuild instances from a Parcel; each created item goes
     * through the private Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadedEpisode2> CREATOR =
            new Parcelable.Creator<DownloadedEpisode2>() {
                @Override
                public DownloadedEpisode2 createFromParcel(Parcel in) {
                    return new DownloadedEpisode2(in);
                }

                @Override
                public DownloadedEpisode2[] newArray(int size) {
                    return new DownloadedEpisode2[size];
                }
            };

    private final long recordId;

    /**
     * Parameters are in a different order from the PlayerItem constructor, with the record id
     * between series number and duration. Several neighbouring parameters are ints, so a swapped
     * argument still compiles.
     */
    private DownloadedEpisode2(String contentId, String title, String seriesTitle, String channelName, String imageUrl, int episodeNumber, int seriesNumber, long recordId, int duration, String ageClassification, long availabilityStartDateMillis, String sortTitle, int startOfCredits, String seriesId, String programmeUuid) {
        // Start position is always null for this item, and the base expiry is fixed at
        // Long.MAX_VALUE; the record id finds the download in the DRM catalog.
        super(contentId, title, seriesTitle, channelName, imageUrl, episodeNumber, seriesNumber, null, startOfCredits, duration, Long.MAX_VALUE, ageClassification, availabilityStartDateMillis, sortTitle, seriesId, programmeUuid);
        this.recordId = recordId;
    }

    private DownloadedEpisode2(Parcel in) {
        super(in);
        // Read only after super(in) has consumed the base fields, matching the write order in
        // writeToParcel; reordering either side shifts every later value.
        this.recordId = in.readLong();
    }

    /**
     * Takes all metadata from the download's DownloadInfo and only the record id from the
     * DrmDownload itself. The asset id becomes the content id and the show title becomes the
     * series title.
     */
    public static DownloadedEpisode2 fromDownloadRecord(DrmDownload download) {
        DownloadInfo downloadInfo = download.getDownloadInfo();
        return new DownloadedEpisode2(downloadInfo.getAssetId(),
                downloadInfo.getTitle(),
                downloadInfo.getShowTitle(),
                downloadInfo.getChannelName(),
                downloadInfo.getImageUrl(),
                downloadInfo.getEpisodeNumber(),
                downloadInfo.getSeriesNumber(),
                download.getRecordId(),
                downloadInfo.getDuration(),
                downloadInfo.getAgeRating(),
                downloadInfo.getAvailabilityStartDate(),
                downloadInfo.getSortTitle(),
                downloadInfo.getStartOfCredits(),
                downloadInfo.getSeriesId(),
                downloadInfo.getProgrammeUuid()
        );
    }

    /**
     * Copies every field except the title, which is replaced, and keeps the record id unchanged.
     */
    public static DownloadedEpisode2 copyWithTitle(DownloadedEpisode2 source, String title) {
        return new DownloadedEpisode2(source.getContentId(),
                title,
                source.getSeriesTitle(),
                source.getChannelName(),
                source.getImageUrl(),
                source.getEpisodeNumber(),
                source.getSeriesNumber(),
                source.getRecordId(),
                source.getDuration(),
                source.getAgeClassification(),
                source.getAvailabilityStartDateMillis(),
                source.getSortTitle(),
                source.getStartOfCredits(),
                source.getSeriesId(),
                source.getProgrammeUuid());
    }

    public long getRecordId() {
        return recordId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(recordId);
    }

}
