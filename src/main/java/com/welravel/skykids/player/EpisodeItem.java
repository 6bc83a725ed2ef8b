/*
 * Turns a catalog Episode into a parcelable PlayerItem without adding fields of its own.
 * fromEpisode maps the episode into the base constructor, and the protected constructors let
 * subclasses such as ResumableEpisode build on the same base state and Parcel layout.
 */
package com.welravel.skykids.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.util.ImageType;

public class EpisodeItem extends PlayerItem {

    public static final Parcelable.Creator<EpisodeItem> CREATOR =
            new Parcelable.Creator<EpisodeItem>() {
                @Override
                public EpisodeItem createFromParcel(Parcel in) {
                    return new EpisodeItem(in);
                }

                @Override
                public EpisodeItem[] newArray(int size) {
                    return new EpisodeItem[size];
                }
            };

    /**
     * Arguments pass straight through to PlayerItem in the same order, so this class adds no state
     * of its own to parcel.
     */
    protected EpisodeItem(String contentId, String title, String seriesTitle, String channelName, String imageUrl, int episodeNumber, int seriesNumber,
                          Integer startPosition, int startOfCredits, int duration, long expiryTime, String ageClassification, long availabilityStartDateMillis, String sortTitle, String seriesId, String programmeUuid) {
        super(contentId, title, seriesTitle, channelName, imageUrl, episodeNumber, seriesNumber, startPosition, startOfCredits, duration, expiryTime, ageClassification, availabilityStartDateMillis, sortTitle, seriesId, programmeUuid);
    }

    protected EpisodeItem(Parcel in) {
        super(in);
    }

    /**
     * Unlike a downloaded item, the episode's own start position and expiry time are carried over.
     * The asset id becomes the content id and the age rating becomes the age classification.
     */
    public static EpisodeItem fromEpisode(Episode episode) {
        // Only the image stored under ImageType.LARGE is kept for the player item.
        String imageUrl = episode.getImages().get(ImageType.LARGE);
        return new EpisodeItem(episode.getAssetId(),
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
}
