package com.sky.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents an asset
 */
public class SpsAssetPayload<T> {

    /**
     * Element type comes from the type argument, so Gson needs the full parameterised type to
     * build each endpoint; may be null when absent.
     */
    @SerializedName("endpoints")
    public List<T> mEndPoints;

    @SerializedName("format")
    public SpsFormatPayload mFormat;

    /**
     * Get the endpoints for this asset
     */
    public List<T> getEndpoints() {
        // Returns the live list, not a copy; may be null if the response had no "endpoints" key.
        return mEndPoints;
    }
}
