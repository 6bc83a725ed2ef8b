/*
 * Reads only the DELETED list from a get-downloads reply, and Gson ignores any other top-level
 * keys.
 */
package com.sky.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  Get DL response payload.
 */
public class SpsGetDLResponsePayload {

    @SerializedName("DELETED")
    private List<SpsGetDLResponsePayloadElement> deletedTransactions;

    /**
     * Returns null when the reply has no DELETED key.
     */
    public List<SpsGetDLResponsePayloadElement> getDeletedtransactionList(){
        return deletedTransactions;
    }

}
