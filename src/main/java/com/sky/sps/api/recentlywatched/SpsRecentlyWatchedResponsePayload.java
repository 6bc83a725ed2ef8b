/*
 * Recently watched response read from JSON by Gson, holding a list of viewed items with the
 * "lastWritten" and "count" values.
 */
package com.sky.sps.api.recentlywatched;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsRecentlyWatchedResponsePayload {

    /**
     * Both this field and count are boxed Longs, so a missing JSON key leaves them null rather
     * than 0, and callers must check before unboxing.
     */
    @SerializedName("lastWritten")
    private Long lastWritten;

    @SerializedName("count")
    private Long count;

    @SerializedName("viewings")
    private List<SpsRecentlyWatchedItem> viewings;

    public Long getLastWritten() {
        return lastWritten;
    }

    public Long getCount() {
        return count;
    }

    public List<SpsRecentlyWatchedItem> getViewings() {
        return viewings;
    }
}
