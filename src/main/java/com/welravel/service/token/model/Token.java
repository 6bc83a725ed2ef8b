/*
 * Carries the four values of an authorisation-code exchange as immutable fields with no accessors.
 * The SerializedName annotations make Gson write each value under its wire name instead of the
 * Java field name.
 */
package com.welravel.service.token.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token-exchange request body: the authorisation code of the first login step, with the
 * client's id and redirect address, under the OAuth names.
 */
public class Token implements TokenRequest {
    @SerializedName("code")
    private final String authorizationCode;
    @SerializedName("client_id")
    private final String clientId;
    /**
     * The grant type is not fixed here: the caller passes in whatever grant string it needs.
     */
    @SerializedName("grant_type")
    private final String grantType;
    @SerializedName("redirect_uri")
    private final String redirectUri;

    public Token(String authorizationCode, String clientId, String grantType, String redirectUri) {
        this.authorizationCode = authorizationCode;
        this.clientId = clientId;
        this.grantType = grantType;
        this.redirectUri = redirectUri;
    }
}
