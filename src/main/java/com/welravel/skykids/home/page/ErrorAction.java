/*
 * Adapts a raw Action1 to the typed Action1 of Throwable used with doOnError in the saved-episodes
 * stream. Each call passes the error to ErrorResolver.resolve and discards the resolved model.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> of(ErrorResolver errorHandler) {
        return new ErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        errorHandler.resolve((Throwable) throwable);
    }
}
