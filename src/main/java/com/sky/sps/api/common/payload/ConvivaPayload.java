/*
 * Gson fills the user id from the CONVIVA entry of ThirdParties, leaving it null when absent.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Conviva payload
 */
public class ConvivaPayload {
    @SerializedName("userId")
    public String mUserId;
}
