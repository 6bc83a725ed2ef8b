package com.welravel.skykids.signin;

import com.welravel.service.token.TokenFetcher;

import f.c.f_2;

/**
 * Turns an auth code into a token by calling the token fetcher.
 */
final class TokenExchangeFunc implements f_2 {

    private final TokenFetcher fetcher;

    private TokenExchangeFunc(TokenFetcher fetcher) {
        this.fetcher = fetcher;
    }

    static f_2 create(TokenFetcher fetcher) {
        return new TokenExchangeFunc(fetcher);
    }

    @Override
    public Object call(Object o) {
        return fetcher.fetchToken((String) o);
    }
}
