/*
 * Immutable metadata for one episode download. It is built either from catalog Episode and Show
 * objects, or by copying another info with a new SPS transaction id, bit rate, size and duration.
 * Both public constructors pass everything through one private constructor, so every field is
 * assigned in one place. Gson also rebuilds instances from stored JSON (DownloadStore,
 * DrmDownload) without running these constructors, so absent fields come back null or zero. The
 * getters for classifications, series id and programme UUID turn null into an empty list or an
 * empty string.
 */
package com.welravel.skykids.downloads.common;

import android.support.annotation.Keep;

import com.welravel.service.dataservice.model.Classification;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.util.ImageType;

import java.util.Collections;
import java.util.List;

@Keep
public class DownloadInfo {

    private final String title;
    private final String assetId;
    private final String imageUrl;
    private final String showTitle;
    private final String channelName;
    private final int episodeNumber;
    private final int seriesNumber;
    private final String spsTransactionId;
    private final long creationDate;
    private final String householdId;
    private final long bitRate;
    private final long sizeInKb;
    private final int duration;
    private final List<Classification> episodeClassifications;
    private final List<Classification> showClassifications;
    private final String ageRating;
    private final String sortTitle;
    private long availabilityStartDate;

    private final int startOfCredits;
    private final String seriesId;
    private final String programmeUuid;

    /**
     * Used when an episode is first queued. The show supplies only its classifications, the image
     * is the episode's LARGE one, fileSize lands in sizeInKb, and the SPS transaction id starts as
     * null.
     */
    public DownloadInfo(Episode episode, Show show, String householdId, long creationDate,
        long downloadBitRate, long fileSize, int duration) {
        this(null, episode.getAssetId(), householdId, episode.getTitle(),
            episode.getImages().get(ImageType.LARGE), episode.getShowTitle(),
            episode.getChannelName(), episode.getEpisodeNumber(), episode.getSeriesNumber(),
            creationDate, downloadBitRate, fileSize, duration, episode.getClassifications(),
            show.getClassifications(), episode.getAgeRating(), episode.getAvailabilityStartDate(),
            episode.getSortTitle(), episode.getStartOfCredits(), episode.getSeriesId(), episode.getProgrammeUuid());
    }

    /**
     * Copies every identity field from info and replaces the SPS transaction id, bit rate, size
     * and duration. Classifications go through the getters, so a null list in info becomes an
     * empty list in the copy.
     */
    public DownloadInfo(DownloadInfo info, String spsTransactionId, long downloadBitRate,
        long fileSize, int duration) {
        this(spsTransactionId, info.assetId, info.householdId, info.title, info.imageUrl,
            info.showTitle, info.channelName, info.episodeNumber, info.seriesNumber,
            info.creationDate, downloadBitRate, fileSize, duration, info.getEpisodeClassifications(),
            info.getShowClassifications(), info.getAgeRating(), info.availabilityStartDate,
            info.sortTitle, info.startOfCredits, info.seriesId, info.programmeUuid);
    }

    /**
     * Argument order differs from field order, and many neighbours share a type (householdId and
     * title are both String; bitRate and sizeInKb are both long). A swapped argument at a call
     * site still compiles, so match positions carefully.
     */
    private DownloadInfo(String spsTransactionId, String assetId, String householdId, String title,
        String imageUrl, String showTitle, String channelName, int episodeNumber, int seriesNumber,
        long creationDate, long bitRate, long sizeInKb, int duration,
        List<Classification> episodeClassifications, List<Classification> showClassifications,
        String ageRating, long availabilityStartDate, String sortTitle, int startOfCredits,
        String seriesId, String programmeUuid) {
        this.spsTransactionId = spsTransactionId;
        this.assetId = assetId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.showTitle = showTitle;
        this.channelName = channelName;
        this.episodeNumber = episodeNumber;
        this.seriesNumber = seriesNumber;
        this.creationDate = creationDate;
        this.householdId = householdId;
        this.bitRate = bitRate;
        this.sizeInKb = sizeInKb;
        this.duration = duration;
        this.episodeClassifications = episodeClassifications;
        this.showClassifications = showClassifications;
        this.ageRating = ageRating;
        this.sortTitle = sortTitle;
        this.availabilityStartDate = availabilityStartDate;
        this.startOfCredits = startOfCredits;
        this.seriesId = seriesId;
        this.programmeUuid = programmeUuid;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }

    public String getSpsTransactionId() {
        return spsTransactionId;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getHouseholdId() {
        return householdId;
    }

    public long getBitRate() {
        return bitRate;
    }

    public long getSizeInKb() {
        return sizeInKb;
    }

    public int getDuration() {
        return duration;
    }

    public List<Classification> getEpisodeClassifications() {
        // A present list is returned as stored, not copied. The empty fallback is immutable, so
        // callers should not add to the result.
        return episodeClassifications != null ? episodeClassifications : Collections.<Classification>emptyList();
    }

    public List<Classification> getShowClassifications() {
        return showClassifications != null ? showClassifications : Collections.<Classification>emptyList();
    }

    public String getAgeRating() {
        return ageRating;
    }

    public long getAvailabilityStartDate() {
        return availabilityStartDate;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public int getStartOfCredits() {
        return startOfCredits;
    }

    public String getSeriesId() {
        // Returns an empty string rather than null, so callers can compare or concatenate without
        // a check; getProgrammeUuid below does the same.
        return seriesId != null ? seriesId : "";
    }

    public String getProgrammeUuid() {
        return programmeUuid != null ? programmeUuid : "";
    }
}
