/*
 * Describes one sideload request (source URL, bitrate, size, id, title, maximum rating, initiating
 * location and subtitle details) and moves it through Parcels. Objects come either from the value
 * constructor, which starts the subtitle URL as an empty string and its size at zero, or from the
 * Parcel constructor, which reads back exactly what writeToParcel wrote. DrmSideloadParams writes
 * its own fields after these, so the base layout must stay in step with it.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.os.Parcelable;

public class SideloadParams implements Parcelable {
    private String mUrl;
    private int mContentBitrate;
    private long mSideloadSize;
    private String mId;
    private String mTitle;
    private String mMaxRating;
    private String mInitiatingLocation;
    private String mSubtitleUrl;
    private long mSubtitleSize;

    /**
     * Read order must match writeToParcel field for field; subclasses rely on this constructor
     * stopping right after mSubtitleSize.
     */
    public SideloadParams(Parcel in) {
        mUrl = in.readString();
        mContentBitrate = in.readInt();
        mSideloadSize = in.readLong();
        mId = in.readString();
        mTitle = in.readString();
        mMaxRating = in.readString();
        mInitiatingLocation = in.readString();
        mSubtitleUrl = in.readString();
        mSubtitleSize = in.readLong();
    }

    /**
     * mSubtitleUrl and mSubtitleSize are not taken from the arguments and start as an empty string
     * and 0.
     */
    public SideloadParams(final String url, final int contentBitrate, final long sideloadSize, final String id, final String title, final String maxRating,
            final String initiatingLocation) {
        this.mUrl = url;
        this.mContentBitrate = contentBitrate;
        this.mSideloadSize = sideloadSize;
        this.mId = id;
        this.mTitle = title;
        this.mMaxRating = maxRating;
        this.mInitiatingLocation = initiatingLocation;
        mSubtitleUrl = "";
        mSubtitleSize = 0;
    }

    @Override
    public String toString() {
        // Quotes mUrl, mId and mTitle but prints the other text fields without quotes.
        return "SideloadParams{" + "mUrl='" + mUrl + '\'' + ", mContentBitrate=" + mContentBitrate + ", mSideloadSize=" + mSideloadSize + ", mId='" + mId + '\''
                + ", mTitle='" + mTitle + '\'' + ", mMaxRating=" + mMaxRating + ", mInitiatingLocation=" + mInitiatingLocation + ", mSubtitleUrl=" + mSubtitleUrl
                + ", mSubtitleSize=" + mSubtitleSize + '}';
    }

    public String getId() {
        return mId;
    }

    public void setContentBitrate(final int contentBitrate) {
        this.mContentBitrate = contentBitrate;
    }

    public int getContentBitrate() {
        return mContentBitrate;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor,
        // and it will come before any fields a subclass writes.
        dest.writeString(mUrl);
        dest.writeInt(mContentBitrate);
        dest.writeLong(mSideloadSize);
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mMaxRating);
        dest.writeString(mInitiatingLocation);
        dest.writeString(mSubtitleUrl);
        dest.writeLong(mSubtitleSize);
    }

    /**
     * Builds only base instances; a subclass declares its own CREATOR so that its extra fields are
     * read.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SideloadParams createFromParcel(final Parcel parcel) {
            return buildFromParcel(parcel);
        }

        @Override
        public SideloadParams[] newArray(final int size) {
            return buildArray(size);
        }

        public SideloadParams buildFromParcel(final Parcel parcel) {
            return new SideloadParams(parcel);
        }

        public SideloadParams[] buildArray(final int size) {
            return new SideloadParams[size];
        }
    };
}
