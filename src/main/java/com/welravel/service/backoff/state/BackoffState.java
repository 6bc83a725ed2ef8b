/*
 * Mutable retry record for one request key. It holds an index into a timeout array, a countdown of
 * tries, and a mode that moves from MONITORED to BACKOFF. Time checks read the injected clock in
 * milliseconds and compare whole elapsed seconds.
 */
package com.welravel.service.backoff.state;

import rx.functions.Func0;

public class BackoffState {
    private final int[] timeouts;
    private final int maxTries;
    private final Func0<Long> clock;
    private int timeoutIndex;
    private int remainingTries;

    private long backoffStartTime;
    private long lastRequestTime;
    private Mode mode;

    public enum Mode {
        MONITORED, BACKOFF;
    }

    public BackoffState(int[] timeouts, int maxTries, Func0<Long> clock) {
        this.timeouts = timeouts;
        remainingTries = maxTries;
        this.maxTries = maxTries;
        this.clock = clock;

        timeoutIndex = 0;
        mode = Mode.MONITORED;
    }

    public boolean hasMoreTimeouts() {
        // The last index counts as having no further timeout, so a one-element array always
        // returns false.
        return timeoutIndex < timeouts.length - 1;
    }

    public int currentTimeout() {
        // Needs a non-empty timeouts array, since a fresh state reads index 0.
        return timeouts[timeoutIndex];
    }

    public boolean retriesExhausted() {
        return remainingTries == 0;
    }

    public Mode getMode() {
        return mode;
    }

    public void advanceTimeout() {
        timeoutIndex++;
    }

    public void resetTimeout() {
        timeoutIndex = 0;
    }

    public void decrementTries() {
        remainingTries--;
    }

    public long getBackoffStartTime() {
        return backoffStartTime;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void startBackoff(long epochTimeInMilliseconds) {
        if (mode == Mode.BACKOFF) {
            return;
        }

        mode = Mode.BACKOFF;
        backoffStartTime = epochTimeInMilliseconds;
    }

    public boolean isBackoffExpired(long maxBackoffTimeSeconds) {
        // Integer division floors the seconds: a start at 1000 ms and a clock reading of 31500 ms
        // give 30, which meets a 30-second limit. A zero start time means backoff never began.
        long backoffTimeSeconds = (clock.call() - getBackoffStartTime()) / 1000;
        return mode == Mode.BACKOFF && getBackoffStartTime() > 0 && backoffTimeSeconds >= maxBackoffTimeSeconds;
    }

    public boolean isSubsequentRequestDue(long subsequentRequestThresholdSeconds) {
        long subsequentRequestTimeSeconds = (clock.call() - getLastRequestTime()) / 1000;
        return hasBackoffRoom() && getLastRequestTime() > 0 && subsequentRequestTimeSeconds >= subsequentRequestThresholdSeconds;
    }

    private boolean hasBackoffRoom() {
        // True in BACKOFF, or once at least one try has been used, for example remainingTries 2 of
        // 3.
        return mode == Mode.BACKOFF || (remainingTries < maxTries);
    }
}
