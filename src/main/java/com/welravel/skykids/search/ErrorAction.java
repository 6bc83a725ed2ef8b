/*
 * Wraps an ErrorResolver as an RxJava callback that hands each emitted throwable to the resolver;
 * the presenter uses it as an onError handler.
 */
package com.welravel.skykids.search;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 create(ErrorResolver errorHandler) {
        return new ErrorAction(errorHandler);
    }

    @Override
    public void call(Object o) {
        // The cast relies on only Throwables being delivered to this action.
        errorHandler.resolve((Throwable) o);
    }
}
