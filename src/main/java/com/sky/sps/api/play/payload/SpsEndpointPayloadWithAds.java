package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;

/**
 * Contains a {@link String} used to hold an ad URL.
 *
 * @see SpsBaseEndpointPayload
 */
public class SpsEndpointPayloadWithAds extends SpsBaseEndpointPayload {
    /**
     * Read from the JSON key adsUrl and null when the response omits it.
     */
    @SerializedName("adsUrl")
    private String adsUrl;

    /**
     * Gets the Ad URL.
     *
     * @return The Ad URL
     */
    public String getAdsUrl() {
        return adsUrl;
    }
}
