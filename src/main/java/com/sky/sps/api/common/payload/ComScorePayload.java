/*
 * Gson fills these public fields from the COMSCORE entry of ThirdParties, and any key that is
 * missing stays null.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

/**
 * ComScore deserialisation
 */
public class ComScorePayload {
    @SerializedName("contentId")
    public String mContentId;
    @SerializedName("userId")
    public String mUserId;
}
