/*
 * Gson-mapped response to a live play request, adding the channel and event data to the token,
 * protection and endpoint fields of the base type.
 */
package com.sky.sps.api.play.live;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.play.payload.SpsBasePlayEvents;
import com.sky.sps.api.play.payload.SpsEndpointPayloadWithAds;

public class SpsPlayLiveResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

    /**
     * The JSON key is serviceKey, so getChannelID returns the service key.
     */
    @SerializedName("serviceKey")
    private String channelId;

    @SerializedName("events")
    private SpsBasePlayEvents basePlayEvents;

    public String getChannelID() {
        return channelId;
    }

    public SpsBasePlayEvents getBasePlayEvents() {
        return basePlayEvents;
    }
}
