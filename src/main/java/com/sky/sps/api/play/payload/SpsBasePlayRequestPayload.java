package com.sky.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Common fields of the play request payloads.
 */
public class SpsBasePlayRequestPayload {
    /**
     * The elements that compose the base of the request payload from a SPS service
     */
    @SerializedName(value = "device")
    private SpsDevice device;

    /**
     * Left null when built with the device-only constructor, as is the PIN.
     */
    @SerializedName("client")
    private SpsClientCapabilities capabilities;

    /*
     * Parental control PIN sent with the play request
     */
    @SerializedName("parentalControlPin")
    private String parentalControlPin;


    public SpsBasePlayRequestPayload(SpsDevice device, SpsClientCapabilities capabilities, String parentalControlPin) {
        this.device = device;
        this.capabilities = capabilities;
        this.parentalControlPin = parentalControlPin;
    }

    /**
     * Leaves capabilities and parentalControlPin unset.
     */
    public SpsBasePlayRequestPayload(SpsDevice device) {
        this.device = device;
    }
}
