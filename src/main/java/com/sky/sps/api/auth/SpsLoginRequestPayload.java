/*
 * Top-level login request body that Gson turns into an object with auth and device members.
 * SpsLoginRequestPayloadBuilder creates and fills it, and the getters hand back the stored nested
 * objects themselves.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

public class SpsLoginRequestPayload
{
    @SerializedName("auth")
    private SpsLoginAuthPayload auth;

    @SerializedName("device")
    private SpsLoginDevicePayload device;

    public SpsLoginAuthPayload getAuth()
    {
        return auth;
    }

    public void setAuth( final SpsLoginAuthPayload auth )
    {
        this.auth = auth;
    }

    public SpsLoginDevicePayload getDevice()
    {
        return device;
    }

    public void setDevice( final SpsLoginDevicePayload device )
    {
        this.device = device;
    }
}
