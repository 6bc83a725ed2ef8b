/*
 * Passes each error from ParentAreaPresenter's pin prompt stream to the ErrorResolver; the
 * presenter plugs it into doOnError through the static of factory.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class ParentAreaErrorAction implements Action1<Throwable> {

    private final ErrorResolver handler;

    private ParentAreaErrorAction(ErrorResolver handler) {
        this.handler = handler;
    }

    static Action1<Throwable> of(ErrorResolver handler) {
        return new ParentAreaErrorAction(handler);
    }

    @Override
    public void call(Throwable throwable) {
        handler.resolve(throwable);
    }

}
