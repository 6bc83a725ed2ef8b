package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the protection block of an SPS response: protection type, licence token, user id and asset id.
 */
public class SpsBaseProtectionPayload {

    /**
     * Every field is filled only by Gson from the matching key and stays null when that key is
     * absent; there are no setters.
     */
    @SerializedName("type")
    private String protectionType;

    @SerializedName("licenceToken")
    private String licenceToken;

    @SerializedName("userId")
    private String userId;

    @SerializedName("assetId")
    private String assetId;

    public String getLicenceToken() {
        return licenceToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getProtectionType() {
        return protectionType;
    }

    public String getAssetId() {
        return assetId;
    }
}
