/*
 * Rx Action1 that casts each received object to Throwable and passes it to ErrorResolver.resolve.
 * The presenter uses it right after the token exchange step.
 */
package com.welravel.skykids.signin;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ThrowableReportAction implements Action1 {

    private final ErrorResolver resolver;

    private ThrowableReportAction(ErrorResolver resolver) {
        this.resolver = resolver;
    }

    static Action1 create(ErrorResolver resolver) {
        return new ThrowableReportAction(resolver);
    }

    @Override
    public void call(Object o) {
        resolver.resolve((Throwable) o);
    }
}
