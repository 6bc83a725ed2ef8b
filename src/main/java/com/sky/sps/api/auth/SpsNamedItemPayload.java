/*
 * Gson target for a JSON object whose only mapped member is name.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsNamedItemPayload
{
    @SerializedName("name")
    public String name;
}
