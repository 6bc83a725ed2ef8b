/*
 * Holds a VOD play response that Gson fills from JSON. It adds the content id, play events,
 * duration and rating to the protection and ads-capable endpoint data typed by the base token
 * response. Fields are read only through getters, and the class has no setters.
 */
package com.sky.sps.api.play.vod;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsEndpointPayloadWithAds;

public class SpsPlayVodResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("events")
    private SpsBasePlayEvents basePlayEvents;

    /**
     * Stays 0 when the JSON has no "durationMs" key, because Gson leaves an absent int field at
     * its default value.
     */
    @SerializedName("durationMs")
    private int durationMs;

    @SerializedName("rating")
    private String rating;

    public String getContentID() {
        return contentId;
    }

    public SpsBasePlayEvents getBasePlayEvents() {
        return basePlayEvents;
    }

    public int getDurationInMilliSeconds() {
        return durationMs;
    }

    public String getRating() {
        return rating;
    }
}
