/*
 * Pass type and duration sent as the pass element of a live play request; both are kept as strings
 * and set only through the constructor.
 */
package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

public class SpsPassDetails {

    @SerializedName("type")
    private String passType;

    @SerializedName("duration")
    private String passDuration;

    public SpsPassDetails(String passType, String passDuration) {
        this.passType = passType;
        this.passDuration = passDuration;
    }

    public String getPassType() {
        return passType;
    }

    public String getPassDuration() {
        return passDuration;
    }
}
