/*
 * Bookmark metadata holding one uuid, set in the constructor and serialized by Gson under uuid.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

public class SpsBookmarkMetadata {
    @SerializedName("uuid")
    private String uuid;

    public SpsBookmarkMetadata(final String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
