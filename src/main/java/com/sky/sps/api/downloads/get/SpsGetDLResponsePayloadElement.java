/*
 * Each entry of the DELETED list holds a transaction id, a content id and a last-updated date, all
 * kept as raw JSON strings.
 */
package com.sky.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

/**
 * Get DL response payload element.
 */
public class SpsGetDLResponsePayloadElement {

    @SerializedName("id")
    private String transactionId;

    @SerializedName("contentId")
    private String contentId;

    /**
     * No date parsing happens here, so callers must parse this string themselves.
     */
    @SerializedName("lastUpdatedDate")
    private String lastUpdatedDate;

    public String getTransactionId() {
        return transactionId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }
}
