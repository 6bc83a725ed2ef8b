/*
 * Rx Func1 wrapping a BackoffPolicy; ApiBuilderImpl.applyResilience passes it to
 * BackoffInterceptor.
 */
package com.welravel.skykids.network;

import com.welravel.service.backoff.state.BackoffPolicy;

import rx.functions.Func1;

// Tells whether a response code should make requests back off immediately.
final class BackoffFunction implements Func1 {

    private final BackoffPolicy stateManager;

    private BackoffFunction(BackoffPolicy backoffPolicy) {
        stateManager = backoffPolicy;
    }

    static Func1 create(BackoffPolicy backoffPolicy) {
        return new BackoffFunction(backoffPolicy);
    }

    @Override
    public Object call(Object o) {
        // Input must be an Integer; the policy's answer is returned unchanged.
        Integer responseCode = (Integer) o;

        return stateManager.requestShouldBackoffImmediately(responseCode);
    }
}
