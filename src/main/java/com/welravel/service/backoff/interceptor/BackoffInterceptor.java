package com.welravel.service.backoff.interceptor;

import c.ab;
import c.t;
import c.z;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.exception.BackoffException;
import com.welravel.service.backoff.state.BackoffState;

import f.c.f_2;

import java.io.IOException;

/**
 * Sends the request repeatedly until it succeeds, fails in a way that should not be retried, or
 * the state enters backoff.
 */
public class BackoffInterceptor implements t {
    private final BackoffManager manager;
    private final f_2<Integer, Boolean> retryPredicate;

    public BackoffInterceptor(BackoffManager manager, f_2<Integer, Boolean> retryPredicate) {
        this.manager = manager;
        this.retryPredicate = retryPredicate;
    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        z currentRequest = chain.a();
        ab currentResponse;

        // Passing true lets a state whose backoff has expired be replaced, so requests can flow
        // again.
        while (manager.getState(currentRequest, true).getMode() != BackoffState.Mode.BACKOFF) {
            currentResponse = chain.a(currentRequest);

            if (currentResponse.d()) {
                manager.resetState(currentRequest);
                return currentResponse;
            } else if (retryPredicate.call(currentResponse.c())) {
                manager.markBackoff(currentRequest, System.currentTimeMillis());
            } else if (!manager.onFailure(currentRequest, System.currentTimeMillis())) {
                return currentResponse;
            }
        }

        throw new BackoffException(manager.getState(currentRequest, false).getBackoffStartTime());
    }
}
