/*
 * Extends EpisodeItem with its start position kept as a primitive int, which is used to work out
 * the time left and is included in equality and hashing. Instances come from an Episode through
 * fromEpisode2 or from another instance through copyWithTitle. writeToParcel appends the start
 * position after the fields written by the base classes.
 */
package com.welravel.skykids.player;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.util.ImageType;

@SuppressLint("ParcelCreator")
public class ResumableEpisode extends EpisodeItem {

    /**
     * Holds the same value that is also passed to the base constructor, where it is boxed as an
     * Integer.
     */
    private final int startPosition;
    private ResumableEpisode(String contentId, String title, String seriesTitle, String channelName, String imageUrl, int episodeNumber, int seriesNumber, int startPosition, int startOfCredits, int duration, long expiryTime, String ageClassification, long availabilityStartDateMillis, String sortTitle, String seriesId, String programmeUuid) {
        super(contentId, title, seriesTitle, channelName, imageUrl, episodeNumber, seriesNumber, startPosition, startOfCredits, duration, expiryTime, ageClassification, availabilityStartDateMillis, sortTitle, seriesId, programmeUuid);
        this.startPosition = startPosition;
    }

    /**
     * For a 1500 second episode resumed at 90500 ms, 90500 / 1000 truncates to 90 and 1410
     * remains; a start past the end clamps to 0 instead of going negative.
     */
    public int getRemainingDuration() {
        // The duration is in seconds, the start position in milliseconds.
        return Math.max(0, getDuration() - startPosition / 1000);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.startPosition);
    }

    public static ResumableEpisode fromEpisode2(Episode episode) {
        String imageUrl = episode.getImages().get(ImageType.LARGE);
        return new ResumableEpisode(episode.getAssetId(),
                episode.getTitle(),
                episode.getShowTitle(),
                episode.getChannelName(),
                imageUrl,
                episode.getEpisodeNumber(),
                episode.getSeriesNumber(),
                episode.getStartPosition(),
                episode.getStartOfCredits(),
                episode.getDuration(),
                episode.getExpiryTime(),
                episode.getAgeRating(),
                episode.getAvailabilityStartDate(),
                episode.getSortTitle(),
                episode.getSeriesId(),
                episode.getProgrammeUuid());
    }

    /**
     * Every field except the title is copied unchanged, and the start position is read through the
     * base getter rather than the field.
     */
    public static ResumableEpisode copyWithTitle(ResumableEpisode source, String title) {
        return new ResumableEpisode(source.getContentId(),
                title,
                source.getSeriesTitle(),
                source.getChannelName(),
                source.getImageUrl(),
                source.getEpisodeNumber(),
                source.getSeriesNumber(),
                source.getStartPosition(),
                source.getStartOfCredits(),
                source.getDuration(),
                source.getExpiryTime(),
                source.getAgeClassification(),
                source.getAvailabilityStartDateMillis(),
                source.getSortTitle(),
                source.getSeriesId(),
                source.getProgrammeUuid());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a ResumableEpisode never equals a plain EpisodeItem, even
        // with identical base fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ResumableEpisode that = (ResumableEpisode) o;

        // Two episodes with the same base fields but different start positions are unequal.
        return startPosition == that.startPosition;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the start position into the base hash so that objects equal under equals share a
        // hash code.
        result = 31 * result + startPosition;
        return result;
    }
}
