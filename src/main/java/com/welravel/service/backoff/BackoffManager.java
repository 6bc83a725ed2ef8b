/*
 * Contract for per-request retry and backoff state. BackoffInterceptor uses all four methods,
 * while TimeoutInterceptor only reads state through getState.
 */
package com.welravel.service.backoff;

import okhttp3.Request;

import com.welravel.service.backoff.state.BackoffState;

public interface BackoffManager {
    BackoffState getState(Request request, boolean createIfPermitted);
    void resetState(Request request);
    boolean onFailure(Request request, long epochTimeInMilliseconds);
    void markBackoff(Request request, long epochTimeInMilliseconds);
}
