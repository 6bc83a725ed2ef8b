package com.welravel.skykids.common.di;

import com.sky.session.SessionManager;

import rx.functions.Func0;

/**
 * Same behaviour as SessionTokenCallable: returns the session token each time call runs.
 */
final class DataTokenCallable implements Func0 {
    private final SessionManager session;

    private DataTokenCallable(SessionManager session) {
        this.session = session;
    }

    static Func0 create(SessionManager session) {
        return new DataTokenCallable(session);
    }

    @Override
    public Object call() {
        return session.getSessionToken();
    }
}
