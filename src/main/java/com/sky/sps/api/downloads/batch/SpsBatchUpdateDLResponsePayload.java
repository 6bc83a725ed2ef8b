/*
 * Splits a batch update reply into a list of confirmed transaction strings and a string-keyed map
 * of per-transaction errors.
 */
package com.sky.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SpsBatchUpdateDLResponsePayload {

    @SerializedName("transactionsConfirmed")
    private List<String> confirmedTransactions;

    @SerializedName("transactionsInError")
    private Map<String, SpsBatchTransactionError> errorTransactions;

    /**
     * Returns null, not an empty map, when the reply has no transactionsInError key.
     */
    public Map<String, SpsBatchTransactionError> getErrorTransactions() {
        return errorTransactions;
    }

    public List<String> getConfirmedTransactions() {
        return confirmedTransactions;
    }
}
