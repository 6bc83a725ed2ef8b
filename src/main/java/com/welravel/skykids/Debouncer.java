/*
 * Gates clicks and actions through one shared flag. The first event closes it for 500 ms, and
 * events arriving in that time are dropped for every button and handler using this class.
 */
package com.welravel.skykids;

import android.view.View;

import java.util.concurrent.TimeUnit;

public final class Debouncer {

    private static final rx.subjects.BehaviorSubject<Boolean> enabledSubject = rx.subjects.BehaviorSubject.create(true);

    /**
     * The gate is checked in filter and closed in doOnNext. A timer subscription reopens it on
     * RxJava's computation scheduler.
     */
    public static rx.Observable<Void> debounceClicks(View button) {
        return com.jakewharton.rxbinding.view.RxView.clicks(button)
                .filter(any -> {
                    return enabledSubject.getValue();
                })
                .doOnNext(any -> {
                    enabledSubject.onNext(false);
                    rx.Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(any1 -> enabledSubject.onNext(true));
                });
    }

    /**
     * Closes the gate before calling the handler synchronously, so a re-entrant call is ignored.
     */
    public static <T> void debounce(T value, rx.functions.Action1<T> handler) {
        if (enabledSubject.getValue()) {
            enabledSubject.onNext(false);
            handler.call(value);
            rx.Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(val -> enabledSubject.onNext(true));
        }
    }

}
