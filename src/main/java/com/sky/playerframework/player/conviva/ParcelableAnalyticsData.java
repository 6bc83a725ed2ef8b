/*
 * Carries a playback's analytics fields between components by flattening them into a Parcel and
 * rebuilding them through CREATOR. writeToParcel and createFromParcel must keep the same field
 * order: the live flag, nine strings from asset id to viewer id, the duration, then the custom tag
 * map. Adding, removing or reordering a field on only one side shifts every later read.
 */
package com.sky.playerframework.player.conviva;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The analytics data that the builder makes, written to and read from a Parcel so that it can be
 * passed in a Bundle or an Intent.
 */
final class ParcelableAnalyticsData extends AnalyticsDataValue {

    public static final Parcelable.Creator<ParcelableAnalyticsData> CREATOR = new Parcelable.Creator<ParcelableAnalyticsData>() {
        @Override
        @SuppressWarnings("unchecked")
        public ParcelableAnalyticsData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order. The
            // live flag comes back true only when the stored int is exactly 1. The tag map is cast
            // back, unchecked, from its serialized form.
            return new ParcelableAnalyticsData(in.readInt() == 1, in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt(), (HashMap<String, String>) in.readSerializable());
        }

        @Override
        public ParcelableAnalyticsData[] newArray(int size) {
            return new ParcelableAnalyticsData[size];
        }
    };

    ParcelableAnalyticsData(boolean live, String assetId, String assetName, String contentType, String contentName,
            String channelName, String seriesName, String season, String episode, String viewerId, int duration,
            HashMap<String, String> customTags) {
        super(live, assetId, assetName, contentType, contentName, channelName, seriesName, season, episode, viewerId,
                duration, customTags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isLive() ? 1 : 0);
        dest.writeString(getAssetId());
        dest.writeString(getAssetName());
        dest.writeString(getContentType());
        dest.writeString(getContentName());
        dest.writeString(getChannelName());
        dest.writeString(getSeriesName());
        dest.writeString(getSeason());
        dest.writeString(getEpisode());
        dest.writeString(getViewerId());
        dest.writeInt(getDuration());
        dest.writeSerializable(getCustomTags());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
