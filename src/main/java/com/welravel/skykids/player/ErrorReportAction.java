/*
 * Adapts an ErrorResolver to an RxJava Action1. call casts each received object to Throwable and
 * hands it to the resolver, ignoring the result. The presenter's stream resolution uses it in
 * doOnError.
 */
package com.welravel.skykids.player;

import com.welravel.skykids.common.error.ErrorResolver;
import rx.functions.Action1;

final class ErrorReportAction implements Action1 {
    private final ErrorResolver errorHandler;

    private ErrorReportAction(ErrorResolver errorHandler){
        this.errorHandler = errorHandler;
    }

    static Action1<Throwable> create(ErrorResolver errorHandler){
        return new ErrorReportAction(errorHandler);
    }

    @Override
    public void call(Object o) {
        errorHandler.resolve((Throwable) o);
    }
}
