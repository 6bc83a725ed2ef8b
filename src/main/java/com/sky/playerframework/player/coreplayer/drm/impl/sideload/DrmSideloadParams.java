/*
 * Extends the base sideload request with DRM data: a token, content and transaction IDs, a custom
 * JSON string and the full DownloadMetadata. The value constructor copies the bitrate, size, id,
 * title and maximum rating out of the metadata into the base class. The Parcel path first lets the
 * base class read its own fields, then reads the DRM fields that follow them.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DrmSideloadParams extends SideloadParams {
    private String mToken;
    private String mContentId;
    private String mTransactionId;
    private String mCustomMetadataJson;
    private DownloadMetadata mDownloadMetadata;

    public String getToken() {
        return mToken;
    }

    public DrmSideloadParams(final Parcel in) {
        // super(in) must run first because writeToParcel writes the base fields before these; the
        // metadata is read with its own class loader so that its CREATOR can be found.
        super(in);
        mToken = in.readString();
        mContentId = in.readString();
        mTransactionId = in.readString();
        mCustomMetadataJson = in.readString();
        mDownloadMetadata = in.readParcelable(DownloadMetadata.class.getClassLoader());
    }

    /**
     * downloadMetadata must not be null, because its getters are called inside the super call
     * before any field here is set; the base subtitle fields start as an empty string and zero.
     */
    public DrmSideloadParams(final String url, final String customMetadataJson, final DownloadMetadata downloadMetadata,
            final String token, final String contentId, final String transactionId, final String initiatingLocation) {
        super(url, downloadMetadata.getBitrate(), downloadMetadata.getSize(), downloadMetadata.getId(), downloadMetadata.getTitle(), downloadMetadata.getMaxRating(),
                initiatingLocation);
        this.mToken = token;
        this.mContentId = contentId;
        this.mTransactionId = transactionId;
        this.mDownloadMetadata = downloadMetadata;
        this.mCustomMetadataJson = customMetadataJson;
    }

    public boolean hasToken() {
        // False for both a null and an empty token.
        return !TextUtils.isEmpty(mToken);
    }

    @Override
    public String toString() {
        // Appends the content ID, transaction ID and token to the base class text.
        return super.toString() + ",mContent='" + mContentId + "," + "mTransactionId='" + mTransactionId + "," + "mToken='" + mToken + "'";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first, matching the super(in) call in the Parcel constructor;
        // flags are passed on to the nested metadata.
        super.writeToParcel(dest, flags);
        dest.writeString(mToken);
        dest.writeString(mContentId);
        dest.writeString(mTransactionId);
        dest.writeString(mCustomMetadataJson);
        dest.writeParcelable(mDownloadMetadata, flags);
    }

    public String getContentId() {
        return mContentId;
    }

    public String getCustomMetadataJson() {
        return mCustomMetadataJson;
    }

    public DownloadMetadata getDownloadMetadata() {
        return mDownloadMetadata;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DrmSideloadParams createFromParcel(final Parcel parcel) {
            return buildFromParcel(parcel);
        }

        @Override
        public DrmSideloadParams[] newArray(final int size) {
            return buildArray(size);
        }

        public DrmSideloadParams buildFromParcel(final Parcel parcel) {
            return new DrmSideloadParams(parcel);
        }

        public DrmSideloadParams[] buildArray(final int size) {
            return new DrmSideloadParams[size];
        }
    };
}
