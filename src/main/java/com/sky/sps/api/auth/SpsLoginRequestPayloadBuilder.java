/*
 * Assembles a login request body from nine plain strings. The constructor stores them, and build()
 * splits them into an auth part (token, provider, territory, proposition, persona) and a device
 * part (id, DRM id, type, platform). It then joins both in an SpsLoginRequestPayload. The builder
 * keeps no other state and never changes its fields, so build() can be called repeatedly.
 */
package com.sky.sps.api.auth;

public class SpsLoginRequestPayloadBuilder
{
    private final String authToken;
    private final String provider;
    private final String providerTerritory;
    private final String proposition;
    private final String personaId;
    private final String deviceId;
    private final String drmDeviceId;
    private final String type;
    private final String platform;

    /**
     * All nine arguments are Strings taken by position. Swapping two, such as deviceId and
     * drmDeviceId, still compiles but sends the values under the wrong JSON names.
     */
    public SpsLoginRequestPayloadBuilder(final String authToken, final String provider, final String providerTerritory, final String proposition, final String personaId, final String deviceId, final String drmDeviceId, final String type, final String platform)
    {
        this.authToken = authToken;
        this.provider = provider;
        this.providerTerritory = providerTerritory;
        this.proposition = proposition;
        this.personaId = personaId;
        this.deviceId = deviceId;
        this.drmDeviceId = drmDeviceId;
        this.type = type;
        this.platform = platform;
    }

    /**
     * Each call makes fresh nested objects, so returned payloads share nothing; no argument is
     * checked.
     */
    public SpsLoginRequestPayload build()
    {
        SpsLoginAuthPayload authPayload = new SpsLoginAuthPayload();
        authPayload.setAuthToken( authToken );
        authPayload.setProvider( provider );
        authPayload.setProviderTerritory( providerTerritory );
        authPayload.setProposition( proposition );
        authPayload.setPersonaId( personaId );

        SpsLoginDevicePayload devicePayload = new SpsLoginDevicePayload();
        devicePayload.setId( deviceId );
        devicePayload.setDrmDeviceId( drmDeviceId );
        devicePayload.setType( type );
        devicePayload.setPlatform( platform );

        SpsLoginRequestPayload payload = new SpsLoginRequestPayload();
        payload.setAuth( authPayload );
        payload.setDevice( devicePayload );
        return payload;
    }
}
