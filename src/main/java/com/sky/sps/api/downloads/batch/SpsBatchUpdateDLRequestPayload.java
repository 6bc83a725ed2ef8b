/*
 * Wraps the per-item statuses that Gson writes as the transactions array of a batch download
 * update.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Batch update DL request payload.
 */
public class SpsBatchUpdateDLRequestPayload {

    @SerializedName("transactions")
    private List<SpsDLBatchItemStatus> transactions;

    public SpsBatchUpdateDLRequestPayload(List<SpsDLBatchItemStatus> transactions) {

        // The list is stored by reference, so any later changes to it still reach the serialised
        // body.
        this.transactions = transactions;
    }

}
