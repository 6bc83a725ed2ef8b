/*
 * Holds the metadata and resume position of a playable item and moves it between components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order. The many
 * alias getters expose the same fields under the names that different callers use. The start
 * position is the only mutable field, and it takes part in equals and hashCode.
 */
package com.welravel.skykids.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item the player can play: an episode streamed or downloaded. Subclasses add their own fields
 * after these in the parcel.
 */
public abstract class PlayerItem implements Parcelable {

    private final String contentId;
    private final String title;
    private final String seriesTitle;
    private final String channelName;
    private final String imageUrl;
    private final int episodeNumber;
    private final int seriesNumber;
    /**
     * Nullable and mutable; null means no start position, which the position getters report as 0.
     * Because equality and the hash include it, setting it changes both, so an item held in a
     * hash-based collection must not have it changed there.
     */
    private Integer startPosition;
    private final int startOfCredits;
    private final int duration;
    private final long expiryTime;
    private final String ageClassification;
    private final long availabilityStartDateMillis;
    private final String sortTitle;
    private final String seriesId;
    private final String programmeUuid;

    /**
     * Protected, so only subclasses build items; every argument is stored as given, with no
     * checks.
     */
    protected PlayerItem(String contentId, String title, String seriesTitle, String channelName, String imageUrl, int episodeNumber, int seriesNumber,
                         Integer startPosition, int startOfCredits, int duration, long expiryTime, String ageClassification, long availabilityStartDateMillis,
                         String sortTitle, String seriesId, String programmeUuid) {
        this.contentId = contentId;
        this.title = title;
        this.seriesTitle = seriesTitle;
        this.channelName = channelName;
        this.imageUrl = imageUrl;
        this.episodeNumber = episodeNumber;
        this.seriesNumber = seriesNumber;
        this.startPosition = startPosition;
        this.startOfCredits = startOfCredits;
        this.duration = duration;
        this.expiryTime = expiryTime;
        this.ageClassification = ageClassification;
        this.availabilityStartDateMillis = availabilityStartDateMillis;
        this.sortTitle = sortTitle;
        this.seriesId = seriesId;
        this.programmeUuid = programmeUuid;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a null start position is written as
     * a leading 0 flag.
     */
    protected PlayerItem(Parcel in) {
        contentId = in.readString();
        title = in.readString();
        seriesTitle = in.readString();
        channelName = in.readString();
        imageUrl = in.readString();
        episodeNumber = in.readInt();
        seriesNumber = in.readInt();
        // Reads the flag byte first and the int only when the flag is not 0, matching
        // writeToParcel.
        startPosition = in.readByte() == 0 ? null : in.readInt();
        startOfCredits = in.readInt();
        duration = in.readInt();
        expiryTime = in.readLong();
        ageClassification = in.readString();
        availabilityStartDateMillis = in.readLong();
        sortTitle = in.readString();
        seriesId = in.readString();
        programmeUuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(title);
        dest.writeString(seriesTitle);
        dest.writeString(channelName);
        dest.writeString(imageUrl);
        dest.writeInt(episodeNumber);
        dest.writeInt(seriesNumber);
        // A null position writes a single byte 0, while 5000 writes byte 1 and then 5000, so the
        // reader knows whether an int follows.
        if (startPosition == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(startPosition);
        }
        dest.writeInt(startOfCredits);
        dest.writeInt(duration);
        dest.writeLong(expiryTime);
        dest.writeString(ageClassification);
        dest.writeLong(availabilityStartDateMillis);
        dest.writeString(sortTitle);
        dest.writeString(seriesId);
        dest.writeString(programmeUuid);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }

    public Integer getStartPosition() {
        return startPosition;
    }

    public int getStartOfCredits() {
        return startOfCredits;
    }

    public int getDuration() {
        return duration;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getAgeClassification() {
        return ageClassification;
    }

    public long getAvailabilityStartDateMillis() {
        return availabilityStartDateMillis;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getProgrammeUuid() {
        return programmeUuid;
    }

    // The names the analytics builders read these by.

    public String getVideoTitle() {
        return title;
    }

    public String getContentTitle() {
        return title;
    }

    public String getShowName() {
        return seriesTitle;
    }

    public int getSeasonNumber() {
        return seriesNumber;
    }

    /**
     * In seconds, like duration; getEndPosition gives it in milliseconds.
     */
    public int getFullDuration() {
        return duration;
    }

    /** The number TitleFormatter puts before the title: the episode number, 0 for none. */
    public int getCount() {
        return episodeNumber;
    }

    // The names the home screen plays and resumes an item by.

    /** The image the home screen's placeholder page shows while this item is cued or played. */
    public String getUrl() {
        return imageUrl;
    }

    /**
     * An absent start position reads as 0, the start of the item.
     */
    public int getPosition() {
        return startPosition == null ? 0 : startPosition;
    }

    /**
     * Stores a non-null position, after which the getters return it instead of 0.
     */
    public void setPosition(int position) {
        startPosition = position;
    }

    /** Positions are in milliseconds, the catalogue's duration and credits in seconds. */
    public int getEndPosition() {
        return duration * 1000;
    }

    // The names the episode tiles read these by.

    public String getShowTitle() {
        return seriesTitle;
    }

    public int getPositionMs() {
        // Same value as getPosition, already in milliseconds.
        return getPosition();
    }

    /**
     * Both offline points convert seconds to milliseconds: a duration of 600 and credits at 570
     * give 600000 and 570000.
     */
    public int getOfflineStartPointMs() {
        return duration * 1000;
    }

    public int getOfflineEndPointMs() {
        return startOfCredits * 1000;
    }

    /** Recently viewed rows count as changed when the position they resume from moves. */
    public int getSortOrder() {
        return getPosition();
    }

    /** An item with an episode number is an episode of a series; one without is a single film. */
    public boolean isEpisode() {
        // A zero or negative episode number counts as not an episode.
        return episodeNumber > 0;
    }

    // The names the players call these by.

    public String getId() {
        return contentId;
    }

    public String getAgeRating() {
        return ageClassification;
    }

    public String getSubtitle() {
        return seriesTitle;
    }

    public String getSeasonId() {
        return seriesId;
    }

    public String getBrandId() {
        return programmeUuid;
    }

    public int getCreditsPosition() {
        // In seconds, unlike getOfflineEndPointMs, which gives the same point in milliseconds.
        return startOfCredits;
    }

    /** Where playback starts, 0 when the item has no start position. */
    public Integer getResumePosition() {
        // Gives the same value as getPosition, but boxed, and never null.
        return startPosition != null ? startPosition : 0;
    }

    /**
     * Unlike setPosition, it accepts null, which restores no start position and is parceled as a 0
     * flag.
     */
    public void setResumePosition(Integer resumePosition) {
        startPosition = resumePosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares runtime classes, so items of different subclasses are never equal even with
        // identical fields; subclass fields are not compared here.
        if (o == null || getClass() != o.getClass()) return false;
        PlayerItem that = (PlayerItem) o;
        return episodeNumber == that.episodeNumber
                && seriesNumber == that.seriesNumber
                && startOfCredits == that.startOfCredits
                && duration == that.duration
                && expiryTime == that.expiryTime
                && availabilityStartDateMillis == that.availabilityStartDateMillis
                && java.util.Objects.equals(contentId, that.contentId)
                && java.util.Objects.equals(title, that.title)
                && java.util.Objects.equals(seriesTitle, that.seriesTitle)
                && java.util.Objects.equals(channelName, that.channelName)
                && java.util.Objects.equals(imageUrl, that.imageUrl)
                && java.util.Objects.equals(startPosition, that.startPosition)
                && java.util.Objects.equals(ageClassification, that.ageClassification)
                && java.util.Objects.equals(sortTitle, that.sortTitle)
                && java.util.Objects.equals(seriesId, that.seriesId)
                && java.util.Objects.equals(programmeUuid, that.programmeUuid);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, so equal items have equal hashes.
        return java.util.Objects.hash(contentId, title, seriesTitle, channelName, imageUrl, episodeNumber, seriesNumber, startPosition,
                startOfCredits, duration, expiryTime, ageClassification, availabilityStartDateMillis, sortTitle, seriesId, programmeUuid);
    }
}
