/*
 * Adapts an AuthTokenProvider to DynamicHeader's value supplier. Each supply call returns the
 * provider's current token type, so the header value is read at request time and not fixed when
 * the header is created.
 */
package com.welravel.service.i18npersona;

import com.welravel.skykids.network.interceptor.header.DynamicHeader;

final class TokenTypeProvider implements DynamicHeader.ValueSupplier {

    private final com.welravel.skykids.network.auth.AuthTokenProvider session;

    private TokenTypeProvider(com.welravel.skykids.network.auth.AuthTokenProvider session) {
        this.session = session;
    }

    static DynamicHeader.ValueSupplier of(com.welravel.skykids.network.auth.AuthTokenProvider session) {
        return new TokenTypeProvider(session);
    }

    @Override
    public String supply() {
        return session.getTokenType();
    }
}
