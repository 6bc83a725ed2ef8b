/*
 * Request body that carries the four Token values one level down, inside its token field.
 */
package com.welravel.service.token.model;

public class NestedToken implements TokenRequest {
    private Token token;

    public NestedToken(String authorizationCode, String clientId, String grantType, String redirectUri) {
        this.token = new Token(authorizationCode, clientId, grantType, redirectUri);
    }
}
