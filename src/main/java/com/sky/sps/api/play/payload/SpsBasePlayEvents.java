/*
 * Holds the heartbeat settings of a play response; Gson reads it, and as a Parcelable it can be
 * passed between Android components. The getters fall back to default values when no heartbeat
 * block was sent.
 */
package com.sky.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class SpsBasePlayEvents implements Parcelable {

    @SerializedName("heartbeat")
    public SpsHeartbeatPayload mHeartbeat;

    private SpsBasePlayEvents(Parcel in) {
        // readValue must mirror writeValue in writeToParcel; the class loader lets the nested
        // parcelable be rebuilt.
        mHeartbeat = (SpsHeartbeatPayload) in.readValue(SpsHeartbeatPayload.class.getClassLoader());
    }

    public static final Creator<SpsBasePlayEvents> CREATOR = new Creator<SpsBasePlayEvents>() {
        @Override
        public SpsBasePlayEvents createFromParcel(Parcel in) {
            return new SpsBasePlayEvents(in);
        }

        @Override
        public SpsBasePlayEvents[] newArray(int size) {
            return new SpsBasePlayEvents[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mHeartbeat);
    }

    public String getHeartBeatRefreshUrl(){
        return (mHeartbeat != null) ? mHeartbeat.mHeartbeatUrl : null;
    }

    public String getHeartBeatStopUrl(){
        return (mHeartbeat != null) ? mHeartbeat.mHeartbeatUrl : null;
    }

    public Integer getHeartBeatFrequency(){
        // With no heartbeat block the frequency is 0 rather than null, while the URL getters
        // return null.
        return (mHeartbeat != null) ? mHeartbeat.mHeartbeatFrequency : 0;
    }
}
