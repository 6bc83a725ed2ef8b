/*
 * Hands each error it receives to the ErrorResolver and rethrows nothing, so it is meant as a
 * doOnError callback on channel streams.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ChannelErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ChannelErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 create(ErrorResolver errorHandler) {
        return new ChannelErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        // The argument must be a Throwable; anything else makes the cast throw ClassCastException.
        errorHandler.resolve((Throwable) throwable);
    }
}
