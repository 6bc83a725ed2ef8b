/*
 * Adapts an ErrorResolver to an RxJava error callback: each call casts its argument to Throwable
 * and passes it to resolve. Only create builds an instance.
 */
package com.welravel.skykids.home.placeholder;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {
    private final ErrorResolver errorHandler;

    private ErrorLogAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> create(ErrorResolver errorHandler) {
        return new ErrorLogAction(errorHandler);
    }

    @Override
    public void call(Object o) {
        errorHandler.resolve((Throwable) o);
    }
}
