package com.welravel.skykids.home.header;

import com.welravel.skykids.common.error.ErrorResolver;

import f.c.b_2;

/**
 * Passes any error from the channel stream to the shared resolver.
 */
final class ChannelErrorAction implements b_2 {

    private final ErrorResolver errorHandler;

    private ChannelErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static b_2 of(ErrorResolver errorHandler) {
        return new ChannelErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        // The cast assumes the stream hands over a Throwable.
        errorHandler.resolve((Throwable) throwable);
    }
}
