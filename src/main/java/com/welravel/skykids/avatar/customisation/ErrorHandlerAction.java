/*
 * Rx action that hands each value it receives, cast to Throwable, to an ErrorResolver; create is
 * the only way to build one.
 */
package com.welravel.skykids.avatar.customisation;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorHandlerAction implements Action1 {
    private final ErrorResolver errorHandler;

    private ErrorHandlerAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 create(ErrorResolver errorHandler) {
        return new ErrorHandlerAction(errorHandler);
    }

    @Override
    public void call(Object object) {
        // A value that is not a Throwable raises ClassCastException here.
        errorHandler.resolve((Throwable) object);
    }
}
