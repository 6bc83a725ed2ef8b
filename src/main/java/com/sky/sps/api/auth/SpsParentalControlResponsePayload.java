/*
 * Read-only Gson target for parental control settings. Rating, hashed PIN and last-modified date
 * arrive as strings and have no setters, so only deserialization fills them.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsParentalControlResponsePayload
{
    @SerializedName(value = "rating")
    private String rating;

    @SerializedName(value = "hashedPin")
    private String hashedPin;

    @SerializedName(value = "lastModifiedDate")
    private String lastModifiedDate;

    public String getRating() {
        return rating;
    }

    public String getHashedPin() {
        return hashedPin;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }
}
