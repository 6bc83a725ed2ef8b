/*
 * Reports show-loading errors to the ErrorResolver without consuming them, as a doOnError
 * callback.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ShowErrorAction implements Action1 {

    private final ErrorResolver errorHandler;

    private ShowErrorAction(ErrorResolver errorHandler) {
        this.errorHandler = errorHandler;
    }

    static Action1 create(ErrorResolver errorHandler) {
        return new ShowErrorAction(errorHandler);
    }

    @Override
    public void call(Object throwable) {
        // Non-Throwable arguments make the cast throw ClassCastException.
        errorHandler.resolve((Throwable) throwable);
    }
}
