/*
 * Adapts an ErrorResolver to an Rx Action1 for doOnError: each received object is cast to
 * Throwable and resolved. The presenter uses it on its load timeout.
 */
package com.welravel.skykids.signin;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ThrowableLogAction implements Action1 {

    private final ErrorResolver resolver;

    private ThrowableLogAction(ErrorResolver resolver) {
        this.resolver = resolver;
    }

    static Action1 create(ErrorResolver resolver) {
        return new ThrowableLogAction(resolver);
    }

    @Override
    public void call(Object o) {
        resolver.resolve((Throwable) o);
    }
}
