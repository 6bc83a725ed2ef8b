/*
 * Adapts an ErrorResolver into a raw RxJava Action1 that casts each value it receives to Throwable
 * and passes it to the resolver, for use as a doOnError callback.
 */
package com.welravel.skykids.splash;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorReporter implements Action1 {

    private final ErrorResolver errorHandler;

    private ErrorReporter(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * The raw class is returned as Action1<T> for any T, so call must only ever receive Throwable
     * values or the cast fails.
     */
    @SuppressWarnings("unchecked")
    static <T> Action1<T> create(ErrorResolver errorHandler) {
        return new ErrorReporter(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        errorHandler.resolve((Throwable) throwable);
    }

}
