/*
 * Holds a stop URL that Gson reads from the url key; it is parcelable so it can be passed between
 * Android components.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsStopHeartbeatPayload implements Parcelable {

    @SerializedName("url")
    public String mStopUrl;

    /**
     * Only one string is written and read, so the parcel layout is just the URL; adding fields
     * means updating both sides in the same order.
     */
    private SpsStopHeartbeatPayload(Parcel in) {
        mStopUrl = in.readString();
    }

    public static final Creator<SpsStopHeartbeatPayload> CREATOR = new Creator<SpsStopHeartbeatPayload>() {
        @Override
        public SpsStopHeartbeatPayload createFromParcel(Parcel in) {
            return new SpsStopHeartbeatPayload(in);
        }

        @Override
        public SpsStopHeartbeatPayload[] newArray(int size) {
            return new SpsStopHeartbeatPayload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStopUrl);
    }
}
