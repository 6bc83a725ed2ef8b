/*
 * Decides after each failed response whether the caller should send again, give up, or enter
 * backoff, and keeps the result in a map of BackoffState objects. getState creates missing states
 * and replaces stale ones. onFailure walks a state through its timeouts and tries, and markBackoff
 * switches it to BACKOFF. Limits from BackoffPolicy are read once in the constructor, and the
 * clock is passed to every new state for its staleness checks.
 */
package com.welravel.service.backoff;

import okhttp3.Request;

import com.welravel.service.backoff.state.BackoffPolicy;
import com.welravel.service.backoff.state.BackoffState;

import rx.functions.Func0;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one BackoffState per key, the request's method and URL. POST requests get a single
 * timeout, and all others share the configured timeout ladder.
 */
public class DefaultBackoffManager implements BackoffManager {
    /**
     * The key is the method, a space, then the URL, for example "GET " followed by the full URL,
     * so one URL under GET and POST keeps two separate states.
     */
    private final Map<String, BackoffState> states = new HashMap<>();

    private final int maxTries;
    private final int maxBackoffTimeSeconds;
    private final int subsequentRequestThresholdSeconds;
    private final int[] timeoutsSeconds;
    private final int postTimeoutSeconds;
    private final Func0<Long> clock;

    public DefaultBackoffManager(BackoffPolicy backoffPolicy, int[] timeoutsSeconds, int postTimeoutSeconds, Func0<Long> clock) {
        this.maxTries = backoffPolicy.getMaxTries();
        this.maxBackoffTimeSeconds = backoffPolicy.getMaxBackoffTimeSeconds();
        this.subsequentRequestThresholdSeconds = backoffPolicy.getSubsequentRequestThresholdSeconds();

        this.timeoutsSeconds = timeoutsSeconds;
        this.postTimeoutSeconds = postTimeoutSeconds;
        this.clock = clock;
    }

    /**
     * With createIfPermitted false, an existing state is returned as it is even when stale. Only a
     * missing key then leads to creation, so the result is never null.
     */
    public synchronized BackoffState getState(Request request, boolean createIfPermitted) {
        if (hasState(request) &&
                isStateStale(findState(request)) &&
                createIfPermitted) {
            createState(request);
        } else if (!hasState(request)) {
            createState(request);
        }

        return findState(request);
    }

    public boolean hasState(Request request) {
        return states.get(request.method() + " " + request.url()) != null;
    }

    public synchronized void resetState(Request request) {
        removeState(request);
    }

    /**
     * Returns true when the caller should send again or the state has just entered backoff.
     * Example with three timeouts and three tries: failures one and two advance the index and
     * return true. Failure three cuts tries to two, resets the index and returns false. After the
     * third such round tries reach zero and backoff starts.
     */
    public boolean onFailure(Request request, long epochTimeInMilliseconds) {
        BackoffState backoffState = getState(request, false);
        final boolean hasMoreTimeouts = backoffState.hasMoreTimeouts();

        if (hasMoreTimeouts) {
            backoffState.advanceTimeout();
        } else {
            backoffState.decrementTries();
            backoffState.setLastRequestTime(epochTimeInMilliseconds);
            backoffState.resetTimeout();
        }

        if (backoffState.retriesExhausted()) {
            markBackoff(request, epochTimeInMilliseconds);
            return true;
        }

        return hasMoreTimeouts;
    }

    /**
     * startBackoff keeps the first start time if the state is already in backoff, but the timeout
     * index and the last request time are reset on every call.
     */
    public void markBackoff(Request request, long epochTimeInMilliseconds) {
        BackoffState backoffState = getState(request, false);
        backoffState.startBackoff(epochTimeInMilliseconds);
        backoffState.resetTimeout();
        backoffState.setLastRequestTime(epochTimeInMilliseconds);
    }

    private BackoffState findState(Request request) {
        return states.get(request.method() + " " + request.url());
    }

    private void createState(Request request) {
        BackoffState newState = new BackoffState(timeoutsFor(request), maxTries, clock);
        states.put(request.method() + " " + request.url(), newState);
    }

    private void removeState(Request request) {
        states.remove(request.method() + " " + request.url());
    }

    private int[] timeoutsFor(Request request) {
        // POST states get a one-element array, so hasMoreTimeouts is false at once and every POST
        // failure uses up a try.
        return isPostRequest(request) ? new int[]{postTimeoutSeconds} : timeoutsSeconds;
    }

    private boolean isPostRequest(Request request) {
        return "POST".equals(request.method());
    }

    private boolean isStateStale(BackoffState backoffState) {
        return backoffState.isBackoffExpired(maxBackoffTimeSeconds) ||
                backoffState.isSubsequentRequestDue(subsequentRequestThresholdSeconds);
    }
}
