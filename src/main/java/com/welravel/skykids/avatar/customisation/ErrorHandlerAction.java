package com.welravel.skykids.avatar.customisation;

import com.welravel.skykids.common.error.ErrorResolver;

import f.c.b_2;

/**
 * Adapts an ErrorResolver to a one-argument action for error callbacks.
 */
final class ErrorHandlerAction implements b_2 {
    private final ErrorResolver errorHandler;

    private ErrorHandlerAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static b_2 create(ErrorResolver errorHandler) {
        return new ErrorHandlerAction(errorHandler);
    }

    @Override
    public void call(Object object) {
        // The argument is cast to Throwable, so this action must only receive errors.
        errorHandler.resolve((Throwable) object);
    }
}
