/*
 * Gson maps one delivery endpoint's url, cdn and priority keys onto these private fields, which
 * are read through getters only.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a single endpoints delivery url for an asset.
 */
public class SpsBaseEndpointPayload {

    @SerializedName("url")
    private String streamUrl;

    @SerializedName("cdn")
    private String cdnIdentifier;

    /**
     * Boxed, so an absent priority reads as null rather than zero, and unboxing it unchecked
     * throws.
     */
    @SerializedName("priority")
    private Integer priority;


    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCDNIdentifier() {
        return cdnIdentifier;
    }

    public Integer getPriority() {
        return priority;
    }
}
