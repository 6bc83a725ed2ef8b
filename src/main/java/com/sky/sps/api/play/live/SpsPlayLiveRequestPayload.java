/*
 * Builds the Gson request body for a live play request. It adds the service key to the common
 * device, client and PIN fields, and can also add a pass or a restart event id.
 */
package com.sky.sps.api.play.live;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.sky.sps.api.play.payload.SpsClientCapabilities;
import com.sky.sps.api.play.payload.SpsDevice;
import com.sky.sps.api.play.payload.SpsPassDetails;

public class SpsPlayLiveRequestPayload extends SpsBasePlayRequestPayload {

    @SerializedName("serviceKey")
    private final String serviceKey;

    @SerializedName("pass")
    private SpsPassDetails pass;

    @SerializedName("restartEventId")
    private String restartEventId;

    public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities client, String serviceKey, String parentalControlPin) {
        super(device, client, parentalControlPin);
        this.serviceKey = serviceKey;
    }

    /**
     * The pass and restartEventId overloads differ only in the type of their last parameter, so
     * each request carries at most one of the two; the other stays null, which Gson omits by
     * default.
     */
    public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities client, String serviceKey, String parentalControlPin, SpsPassDetails spsPassDetails) {
        this(device, client, serviceKey, parentalControlPin);
        this.pass = spsPassDetails;
    }

    public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities client, String serviceKey, String parentalControlPin, String pauseEventId) {
        this(device, client, serviceKey, parentalControlPin);
        this.restartEventId = pauseEventId;
    }
}
