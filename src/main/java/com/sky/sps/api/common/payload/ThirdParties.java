/*
 * Groups the COMSCORE and CONVIVA blocks, whose upper-case keys Gson matches exactly, and leaves
 * any absent block null.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ThirdParties {

    @SerializedName("COMSCORE")
    public ComScorePayload mComscore;

    @SerializedName("CONVIVA")
    public ConvivaPayload mConviva;
}
