/*
 * Adapts an AuthTokenProvider to DynamicHeader's value supplier. Each supply call asks the
 * provider for its current auth token, so the header value follows token changes instead of being
 * fixed when the header is built.
 */
package com.welravel.service.i18npersona;

import com.welravel.skykids.network.interceptor.header.DynamicHeader;

final class AuthTokenSupplier implements DynamicHeader.ValueSupplier {

    private final com.welravel.skykids.network.auth.AuthTokenProvider session;

    private AuthTokenSupplier(com.welravel.skykids.network.auth.AuthTokenProvider session) {
        this.session = session;
    }

    static DynamicHeader.ValueSupplier of(com.welravel.skykids.network.auth.AuthTokenProvider session) {
        return new AuthTokenSupplier(session);
    }

    @Override
    public String supply() {
        return session.getAuthToken();
    }
}
