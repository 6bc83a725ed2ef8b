package com.welravel.skykids.signin;

import com.welravel.skykids.common.error.ErrorResolver;

import f.c.b_2;

/**
 * Hands a stream error to the resolver; the same work as the log action.
 */
final class ThrowableReportAction implements b_2 {

    private final ErrorResolver resolver;

    private ThrowableReportAction(ErrorResolver resolver) {
        this.resolver = resolver;
    }

    static b_2 create(ErrorResolver resolver) {
        return new ThrowableReportAction(resolver);
    }

    @Override
    public void call(Object o) {
        resolver.resolve((Throwable) o);
    }
}
