/*
 * One recently watched entry mapped by Gson from JSON, giving a content id and its timestamp kept
 * as an unparsed string.
 */
package com.sky.sps.api.recentlywatched;

import com.google.gson.annotations.SerializedName;

public class SpsRecentlyWatchedItem {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("timestamp")
    private String timestamp;

    public String getContentId() {
        return contentId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
