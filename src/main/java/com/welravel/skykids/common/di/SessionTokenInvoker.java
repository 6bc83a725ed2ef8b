/*
 * Kotlin Function0 counterpart of SessionTokenCallable: invoke returns the TimeApi clock's now().
 * ServiceModule gives it to the second downloads repository.
 */
package com.welravel.skykids.common.di;

import com.sky.time.TimeApi;

import kotlin.jvm.functions.Function0;

final class SessionTokenInvoker implements Function0 {
    private final TimeApi session;

    private SessionTokenInvoker(TimeApi session) {
        this.session = session;
    }

    static Function0 create(TimeApi session) {
        return new SessionTokenInvoker(session);
    }

    @Override
    public Object invoke() {
        return session.now();
    }
}
