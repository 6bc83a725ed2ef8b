/*
 * Heartbeat block of a play response, filled by Gson from the url, frequency and allowedMissed
 * keys; it is parcelable so it can be passed between Android components.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsHeartbeatPayload implements Parcelable {

    @SerializedName("url")
    public String mHeartbeatUrl;

    @SerializedName("frequency")
    public int mHeartbeatFrequency;

    @SerializedName("allowedMissed")
    public int mAllowedMissedCount;

    /**
     * Reads the fields in the same order writeToParcel writes them: URL, then frequency, then
     * allowed missed count. Changing one order without the other corrupts the values.
     */
    private SpsHeartbeatPayload(Parcel in) {
        mHeartbeatUrl = in.readString();
        mHeartbeatFrequency = in.readInt();
        mAllowedMissedCount = in.readInt();
    }

    public static final Creator<SpsHeartbeatPayload> CREATOR = new Creator<SpsHeartbeatPayload>() {
        @Override
        public SpsHeartbeatPayload createFromParcel(Parcel in) {
            return new SpsHeartbeatPayload(in);
        }

        @Override
        public SpsHeartbeatPayload[] newArray(int size) {
            return new SpsHeartbeatPayload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeartbeatUrl);
        dest.writeInt(mHeartbeatFrequency);
        dest.writeInt(mAllowedMissedCount);
    }
}
