package com.welravel.skykids.common.di;

import com.sky.session.SessionManager;

import rx.functions.Func0;

/**
 * Reads the session token each time call runs, so callers always see the current token.
 */
final class SessionTokenCallable implements Func0 {
    private final SessionManager session;

    private SessionTokenCallable(SessionManager session) {
        this.session = session;
    }

    static Func0 create(SessionManager session) {
        return new SessionTokenCallable(session);
    }

    @Override
    public Object call() {
        return session.getSessionToken();
    }
}
