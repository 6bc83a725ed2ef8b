/*
 * Gson target for the login response, from which only the userToken string is read.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsLoginResponsePayload
{
    @SerializedName("userToken")
    private String userToken;

    public String getUserToken()
    {
        return userToken;
    }

    public void setUserToken( final String userToken )
    {
        this.userToken = userToken;
    }
}
