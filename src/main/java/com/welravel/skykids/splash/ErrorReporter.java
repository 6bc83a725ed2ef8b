package com.welravel.skykids.splash;

import com.welravel.skykids.common.error.ErrorResolver;

import f.c.b_2;

/**
 * Error callback used as a side effect: it resolves the throwable through ErrorResolver and leaves
 * the error in the stream.
 */
final class ErrorReporter implements b_2 {

    private final ErrorResolver errorHandler;

    private ErrorReporter(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    @SuppressWarnings("unchecked")
    static b_2 create(ErrorResolver errorHandler) {
        return new ErrorReporter(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        errorHandler.resolve((Throwable) throwable);
    }

}
