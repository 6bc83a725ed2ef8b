package com.welravel.service.token;

import f.d_2;

public interface TokenFetcher {

    /**
     * Emits the access token for the given authorization code.
     */
    d_2<String> fetchToken(String authorizationCode);

}
