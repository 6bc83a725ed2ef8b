/*
 * Device section of a login request, serialized by Gson, naming the device's type, platform, id
 * and DRM device id.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsLoginDevicePayload
{
    @SerializedName("type")
    private String type;

    @SerializedName("platform")
    private String platform;

    /**
     * Serialized under the JSON name id; the builder fills it from its deviceId argument.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("drmDeviceId")
    private String drmDeviceId;

    public void setType( final String type )
    {
        this.type = type;
    }

    public void setPlatform( final String platform )
    {
        this.platform = platform;
    }

    public void setId( final String id )
    {
        this.id = id;
    }

    public void setDrmDeviceId( final String drmDeviceId )
    {
        this.drmDeviceId = drmDeviceId;
    }
}
