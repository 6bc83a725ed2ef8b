/*
 * Contract that exchanges an authorization code for an access token string.
 */
package com.welravel.service.token;

import rx.Observable;

public interface TokenFetcher {

    Observable<String> fetchToken(String authorizationCode);

}
