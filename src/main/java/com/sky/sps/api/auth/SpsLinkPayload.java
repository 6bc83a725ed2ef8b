/*
 * Gson target for a link object, holding only its href string.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("DefaultFileTemplate")
class SpsLinkPayload
{
    @SerializedName("href")
    public String href;
}
