/*
 * Rx side-effect callback that hands recently viewed load errors to ErrorResolver.resolve before
 * MixPresenter replaces them with an empty stream.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class RecentlyViewedErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private RecentlyViewedErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> create(ErrorResolver errorHandler) {
        return new RecentlyViewedErrorAction(errorHandler);
    }

    @Override
    public void call(Object t) {
        // The result of resolve is discarded, so the error is not shown on the view from here.
        errorHandler.resolve((Throwable) t);
    }
}
