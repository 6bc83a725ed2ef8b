/*
 * Exchanges an authorization code for an access token by POSTing an authorization_code grant to
 * the builder's base URL. The constructor fixes the headers, client id, redirect URI and whether
 * the body is wrapped in a NestedToken. fetchToken picks the body shape and reduces the reply to
 * one token string.
 */
package com.welravel.service.token;

import com.welravel.service.token.model.NestedToken;
import com.welravel.service.token.model.Token;
import com.welravel.service.token.model.TokenResponse;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.interceptor.HeaderInterceptor;
import com.welravel.skykids.network.interceptor.header.Header;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public class TokenService implements TokenFetcher {

    private final TokenApi tokenApi;
    private final String clientId;
    private final String redirectUri;
    private final boolean nested;


    /**
     * The header interceptor is set on the builder before create, so every token request carries
     * the given headers.
     */
    public TokenService(ApiBuilder builder, List<Header> headers, String clientId, String redirectUri, boolean nested) {
        this.tokenApi = builder
                .setInterceptor(new HeaderInterceptor(headers))
                .create(TokenApi.class);
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.nested = nested;
    }

    @Override
    public Observable<String> fetchToken(String code) {
        Observable<String> response;
        // Only the body shape differs: nested wraps the same four values in a NestedToken.
        if (nested) {
            response = tokenApi.requestToken(new NestedToken(code, clientId, "authorization_code", redirectUri))
                    .map(TokenResponse::getTokenResponse);
        } else {
            response = tokenApi.requestToken(new Token(code, clientId, "authorization_code", redirectUri))
                    .map(TokenResponse::getTokenResponse);
        }

        return response;

    }

    /**
     * Both overloads POST to "./", the base URL itself. Java chooses the overload from the static
     * type of the argument.
     */
    private interface TokenApi {

        @POST( "./")
        Observable<TokenResponse> requestToken(@Body Token token);

        @POST( "./")
        Observable<TokenResponse> requestToken(@Body NestedToken token);
    }
}
