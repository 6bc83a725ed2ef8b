/*
 * Hands series-loading errors to the ErrorResolver without consuming them, for use with doOnError.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class SeriesErrorAction implements Action1 {
    private final ErrorResolver errorHandler;

    private SeriesErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 create(ErrorResolver errorHandler) {
        return new SeriesErrorAction(errorHandler);
    }

    @Override
    public void call(Object e) {
        // The argument must be a Throwable or the cast throws ClassCastException.
        errorHandler.resolve((Throwable) e);
    }
}
