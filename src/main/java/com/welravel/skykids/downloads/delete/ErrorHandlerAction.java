/*
 * Passes each error it receives, cast to Throwable, to the ErrorResolver; the presenter runs it
 * before the downloads stream falls back to empty.
 */
package com.welravel.skykids.downloads.delete;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorHandlerAction implements Action1 {

    private final ErrorResolver resolver;

    private ErrorHandlerAction(ErrorResolver resolver) {
        this.resolver = resolver;
    }

    static Action1 create(ErrorResolver resolver) {
        return new ErrorHandlerAction(resolver);
    }

    @Override
    public void call(Object value) {
        resolver.resolve((Throwable) value);
    }
}
