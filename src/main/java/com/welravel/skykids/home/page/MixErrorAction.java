/*
 * Rx side-effect callback that hands errors from the bucket load to ErrorResolver.resolve without
 * stopping them, so they still reach later error handlers.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class MixErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private MixErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> create(ErrorResolver errorHandler) {
        return new MixErrorAction(errorHandler);
    }

    @Override
    public void call(Object t) {
        // The result of resolve is ignored here; handleLoadError resolves the error again to build
        // what the view shows.
        errorHandler.resolve((Throwable) t);
    }
}
