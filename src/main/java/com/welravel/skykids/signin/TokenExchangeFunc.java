/*
 * Rx Func1 that maps an auth code string to TokenFetcher.fetchToken's result. The presenter calls
 * it inside switchMap, so that result must be an Observable.
 */
package com.welravel.skykids.signin;

import com.welravel.service.token.TokenFetcher;

import rx.functions.Func1;

final class TokenExchangeFunc implements Func1 {

    private final TokenFetcher fetcher;

    private TokenExchangeFunc(TokenFetcher fetcher) {
        this.fetcher = fetcher;
    }

    static Func1 create(TokenFetcher fetcher) {
        return new TokenExchangeFunc(fetcher);
    }

    @Override
    public Object call(Object o) {
        return fetcher.fetchToken((String) o);
    }
}
