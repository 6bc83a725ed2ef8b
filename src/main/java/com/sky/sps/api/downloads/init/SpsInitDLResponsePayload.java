/*
 * Represents the init-download reply. The shared response fields come from
 * SpsBaseTokenResponsePayload, here typed with SpsBaseProtectionPayload and
 * SpsBaseEndpointPayload. This class adds the content id, transaction id and rating, each as a
 * string read by Gson.
 */
package com.sky.sps.api.downloads.init;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.common.SpsBaseTokenResponsePayload;
import com.sky.sps.api.common.payload.SpsBaseEndpointPayload;
import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;

public class SpsInitDLResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsBaseEndpointPayload> {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("rating")
    private String rating;

    /**
     * The getter is spelled with a capital ID, unlike getContentId on
     * SpsGetDLResponsePayloadElement.
     */
    public String getContentID() {
        return contentId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getRating() {
        return rating;
    }

}
