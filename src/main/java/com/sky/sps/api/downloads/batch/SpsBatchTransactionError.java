/*
 * Describes why one batch transaction failed, read from the errorCode and description keys, with
 * the description returned by getErrorDescription.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

public class SpsBatchTransactionError {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("description")
    private String description;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

}
