/*
 * Adapts a TimeApi clock to an Rx Func0. Each call returns the current time from now(), and
 * instances come only from create.
 */
package com.welravel.skykids.common.di;

import com.sky.time.TimeApi;

import rx.functions.Func0;

final class DataTokenCallable implements Func0 {
    private final TimeApi session;

    private DataTokenCallable(TimeApi session) {
        this.session = session;
    }

    static Func0 create(TimeApi session) {
        return new DataTokenCallable(session);
    }

    @Override
    public Object call() {
        return session.now();
    }
}
