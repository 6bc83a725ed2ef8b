/*
 * Holds one segmentation entry with its name, duration and state kept as raw JSON strings, and
 * duration is never parsed into a number.
 */
package com.sky.sps.api.error;

import com.google.gson.annotations.SerializedName;

public class SpsSegmentationContent {

    @SerializedName("name")
    private String name;

    @SerializedName("duration")
    private String duration;

    @SerializedName("state")
    private String state;

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getState() {
        return state;
    }

}
