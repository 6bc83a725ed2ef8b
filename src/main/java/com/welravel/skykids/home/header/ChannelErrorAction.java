/*
 * Adapts an ErrorResolver into an RxJava error callback, which the home header presenter uses for
 * failures of its channel stream.
 */
package com.welravel.skykids.home.header;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ChannelErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ChannelErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 of(ErrorResolver errorHandler) {
        return new ChannelErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        // The cast assumes the stream hands this action a Throwable, and each error is passed
        // straight to the resolver.
        errorHandler.resolve((Throwable) throwable);
    }
}
