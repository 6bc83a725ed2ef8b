/*
 * Passes errors from EditPersonaPresenter's delete stream to the ErrorResolver; instances come
 * only from the static of factory used in doOnError.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.common.error.ErrorResolver;

import rx.functions.Action1;

final class PersonaDeleteErrorAction implements Action1<Throwable> {

    private final ErrorResolver handler;

    private PersonaDeleteErrorAction(ErrorResolver handler) {
        this.handler = handler;
    }

    static Action1<Throwable> of(ErrorResolver handler) {
        return new PersonaDeleteErrorAction(handler);
    }

    @Override
    public void call(Throwable throwable) {
        handler.resolve(throwable);
    }

}
