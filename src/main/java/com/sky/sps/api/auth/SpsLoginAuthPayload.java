/*
 * Auth section of a login request, serialized by Gson and filled through setters by
 * SpsLoginRequestPayloadBuilder.
 */
package com.sky.sps.api.auth;

import com.google.gson.annotations.SerializedName;

class SpsLoginAuthPayload
{
    @SerializedName("authToken")
    private String authToken;

    @SerializedName("provider")
    private String provider;

    @SerializedName("providerTerritory")
    private String providerTerritory;

    @SerializedName("proposition")
    private String proposition;

    @SerializedName("personaId")
    private String personaId;

    /**
     * Starts as OAUTH and has no setter, so payloads built through the setters always carry that
     * scheme.
     */
    @SerializedName("authScheme")
    private String authScheme = "OAUTH";

    /**
     * Each setter only stores its argument, and nulls are kept. A plain Gson instance leaves null
     * fields out of the JSON.
     */
    public void setAuthToken( final String authToken) {
        this.authToken = authToken;
    }

    public void setProvider( String provider) {
        this.provider = provider;
    }

    public void setProviderTerritory( String providerTerritory) {
        this.providerTerritory = providerTerritory;
    }

    public void setProposition( String proposition) {
        this.proposition = proposition;
    }

    public void setPersonaId( String personaId) {
        this.personaId = personaId;
    }
}
