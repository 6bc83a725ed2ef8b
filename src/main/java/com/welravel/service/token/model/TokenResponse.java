/*
 * Token reply that holds access_token either at top level or inside a nested TokenResponse.
 * getTokenResponse prefers the nested value when one is present.
 */
package com.welravel.service.token.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    private final TokenResponse tokenResponse;

    @SerializedName("access_token")
    private final String accessToken;

    public TokenResponse(TokenResponse tokenResponse, String accessToken) {
        this.tokenResponse = tokenResponse;
        this.accessToken = accessToken;
    }

    public String getTokenResponse() {
        return tokenResponse != null ? tokenResponse.accessToken : accessToken;
    }
}
