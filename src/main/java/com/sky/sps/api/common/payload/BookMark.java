/*
 * Holds the playback position that Gson reads from the JSON "position" key, left at zero when that
 * key is absent.
 */
package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Bookmark deserialisation
 */
public class BookMark {

    @SerializedName("position")
    private int position;

    public int getPosition() {
        return position;
    }
}
