/*
 * Rx error callback that passes every Throwable it receives to an ErrorResolver. Instances come
 * only from of(), because the constructor is private.
 */
package com.welravel.skykids.shows;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorHandlerAction implements Action1<Throwable> {
    private final ErrorResolver errorHandler;

    static Action1<Throwable> of(ErrorResolver errorHandler) {
        return new ErrorHandlerAction(errorHandler);
    }

    private ErrorHandlerAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void call(Throwable throwable) {
        errorHandler.resolve(throwable);
    }
}
