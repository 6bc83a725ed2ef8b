/*
 * Pairs an item id with its batch status, and Gson writes each pair as an id and status entry
 * inside the transactions array.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.client.SpsBatchUpdateStatus;

public class SpsDLBatchItemStatus {

    @SerializedName("id")
    private String itemId;

    @SerializedName("status")
    private SpsBatchUpdateStatus status;

    public SpsDLBatchItemStatus(String itemId, SpsBatchUpdateStatus status) {
        this.itemId = itemId;
        this.status = status;
    }

}
