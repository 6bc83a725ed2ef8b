/*
 * Same shape as DataTokenCallable, an Rx Func0 whose call returns the TimeApi clock's now().
 * ServiceModule passes it to the downloads repository.
 */
package com.welravel.skykids.common.di;

import com.sky.time.TimeApi;

import rx.functions.Func0;

final class SessionTokenCallable implements Func0 {
    private final TimeApi session;

    private SessionTokenCallable(TimeApi session) {
        this.session = session;
    }

    static Func0 create(TimeApi session) {
        return new SessionTokenCallable(session);
    }

    @Override
    public Object call() {
        return session.now();
    }
}
