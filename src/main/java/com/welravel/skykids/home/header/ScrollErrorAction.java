/*
 * Adapts an ErrorResolver into an RxJava error callback, which the home header presenter uses for
 * failures of its page scroll stream.
 */
package com.welravel.skykids.home.header;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ScrollErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ScrollErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 of(ErrorResolver errorHandler) {
        return new ScrollErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        // The cast assumes the stream hands this action a Throwable, and each error goes straight
        // to the resolver.
        errorHandler.resolve((Throwable) throwable);
    }
}
