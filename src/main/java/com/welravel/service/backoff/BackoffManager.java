package com.welravel.service.backoff;

import c.z;

import com.welravel.service.backoff.state.BackoffState;

/**
 * Tracks retry and backoff state for each request. When createIfPermitted is true, getState may
 * replace an expired state with a fresh one.
 */
public interface BackoffManager {
    BackoffState getState(z request, boolean createIfPermitted);
    void resetState(z request);
    boolean onFailure(z request, long epochTimeInMilliseconds);
    void markBackoff(z request, long epochTimeInMilliseconds);
}
