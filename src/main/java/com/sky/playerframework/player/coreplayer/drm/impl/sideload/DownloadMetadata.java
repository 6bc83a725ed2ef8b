/*
 * Holds the descriptive and DRM details of one downloaded item and carries them across Android
 * process or component boundaries as a Parcelable. Values are set one by one through setters,
 * flattened by writeToParcel, and rebuilt by the Parcel constructor, which CREATOR calls. The two
 * methods must write and read the same fields in the same order, and that order differs from the
 * order in which the fields are declared.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DownloadMetadata implements Parcelable {
    private String id;
    private String title;
    private String subtitleUrl;
    private String synopsis;
    private int bitrate;
    private long size;
    private long duration;
    private String maxRating;
    private String initiatingLocation;
    private String contentType;
    private String licenseUrl;
    private String drmScheme;
    private int pinLevel;
    private int pinSetup;
    private String mimeType;
    /**
     * Null until set on an object built with the no-argument constructor; after rebuilding from a
     * Parcel both language lists are non-null, because the Parcel constructor creates them before
     * filling them.
     */
    private List<String> subtitleLanguages;
    private List<String> audioLanguages;
    private String url;
    private long lastModified;
    private long expiry;

    /**
     * Leaves every field at its Java default (null or 0), so callers fill it through the setters
     * before parceling.
     */
    public DownloadMetadata() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, url, title, synopsis, size,
     * bitrate, duration and so on. A Parcel carries no field names, so swapping two reads of the
     * same type would silently put values into the wrong fields, and a type mismatch would misread
     * everything after it.
     */
    public DownloadMetadata(Parcel in) {
        id = in.readString();
        url = in.readString();
        title = in.readString();
        synopsis = in.readString();
        size = in.readLong();
        bitrate = in.readInt();
        duration = in.readLong();
        subtitleUrl = in.readString();
        maxRating = in.readString();
        initiatingLocation = in.readString();
        contentType = in.readString();
        licenseUrl = in.readString();
        drmScheme = in.readString();
        pinLevel = in.readInt();
        pinSetup = in.readInt();
        mimeType = in.readString();
        expiry = in.readLong();
        // readStringList fills a list that already exists, so a new ArrayList is created first for
        // each language list.
        subtitleLanguages = new ArrayList<String>();
        in.readStringList(subtitleLanguages);
        audioLanguages = new ArrayList<String>();
        in.readStringList(audioLanguages);
        lastModified = in.readLong();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the wire format that the Parcel constructor reads back; add any new field
        // at the same position in both methods.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(synopsis);
        dest.writeLong(size);
        dest.writeInt(bitrate);
        dest.writeLong(duration);
        dest.writeString(subtitleUrl);
        dest.writeString(maxRating);
        dest.writeString(initiatingLocation);
        dest.writeString(contentType);
        dest.writeString(licenseUrl);
        dest.writeString(drmScheme);
        dest.writeInt(pinLevel);
        dest.writeInt(pinSetup);
        dest.writeString(mimeType);
        dest.writeLong(expiry);
        dest.writeStringList(subtitleLanguages);
        dest.writeStringList(audioLanguages);
        dest.writeLong(lastModified);
    }

    /**
     * Android looks this field up by name to rebuild instances; it uses the raw Creator type, and
     * createFromParcel and newArray only delegate to the helper methods below.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DownloadMetadata createFromParcel(final Parcel parcel) {
            return buildFromParcel(parcel);
        }

        @Override
        public DownloadMetadata[] newArray(final int size) {
            return buildArray(size);
        }

        public DownloadMetadata buildFromParcel(final Parcel parcel) {
            return new DownloadMetadata(parcel);
        }

        public DownloadMetadata[] buildArray(final int size) {
            return new DownloadMetadata[size];
        }
    };

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(final int bitrate) {
        this.bitrate = bitrate;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(final String synopsis) {
        this.synopsis = synopsis;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(final String maxRating) {
        this.maxRating = maxRating;
    }

    public void setInitiatingLocation(final String initiatingLocation) {
        this.initiatingLocation = initiatingLocation;
    }

    public void setPinLevel(final int pinLevel) {
        this.pinLevel = pinLevel;
    }

    public void setPinSetup(final int pinSetup) {
        this.pinSetup = pinSetup;
    }

    public void setSubtitleLanguages(final List<String> subtitleLanguages) {
        this.subtitleLanguages = subtitleLanguages;
    }

    public List<String> getSubtitleLanguages() {
        return subtitleLanguages;
    }

    public void setAudioLanguages(final List<String> audioLanguages) {
        this.audioLanguages = audioLanguages;
    }

    public List<String> getAudioLanguages() {
        return audioLanguages;
    }
}
