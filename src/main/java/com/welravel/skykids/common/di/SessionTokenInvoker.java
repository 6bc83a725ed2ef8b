package com.welravel.skykids.common.di;

import com.sky.session.SessionManager;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 version of the session token supplier; the token is read on every invoke.
 */
final class SessionTokenInvoker implements Function0 {
    private final SessionManager session;

    private SessionTokenInvoker(SessionManager session) {
        this.session = session;
    }

    static Function0 create(SessionManager session) {
        return new SessionTokenInvoker(session);
    }

    @Override
    public Object invoke() {
        return session.getSessionToken();
    }
}
