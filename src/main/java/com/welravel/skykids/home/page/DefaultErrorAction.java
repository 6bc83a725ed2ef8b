/*
 * Rx side-effect callback that passes each Throwable to ErrorResolver.resolve; MixPresenter
 * attaches it with doOnError after the bucket item fetch.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class DefaultErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private DefaultErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> create(ErrorResolver errorHandler) {
        return new DefaultErrorAction(errorHandler);
    }

    @Override
    public void call(Object errorObj) {
        // The value that resolve returns is discarded; the error still continues downstream to the
        // subscriber's error callback.
        errorHandler.resolve((Throwable) errorObj);
    }
}
