package com.welravel.skykids.signin;

import com.welravel.skykids.common.error.ErrorResolver;

import f.c.b_2;

/**
 * Passes any error from a stream to the error resolver.
 */
final class ThrowableLogAction implements b_2 {

    private final ErrorResolver resolver;

    private ThrowableLogAction(ErrorResolver resolver) {
        this.resolver = resolver;
    }

    static b_2 create(ErrorResolver resolver) {
        return new ThrowableLogAction(resolver);
    }

    @Override
    public void call(Object o) {
        resolver.resolve((Throwable) o);
    }
}
