/*
 * Single shared instance holding fixed limits: three tries, and 30-second thresholds both for
 * backoff expiry and for a subsequent request.
 */
package com.welravel.service.backoff.state;

import java.net.HttpURLConnection;

public enum BackoffPolicy {
    INSTANCE;

    private static final int SUBSEQUENT_REQUEST_THRESHOLD_SECONDS = 30;
    private static final int MAX_BACKOFF_TIME_SECONDS = 30;
    private static final int MAX_TRIES = 3;

    public int getMaxTries() {
        return MAX_TRIES;
    }

    public int getSubsequentRequestThresholdSeconds() {
        return SUBSEQUENT_REQUEST_THRESHOLD_SECONDS;
    }

    public int getMaxBackoffTimeSeconds() {
        return MAX_BACKOFF_TIME_SECONDS;
    }

    /**
     * Returns true for 408, 409, 429, 430 and every code from 500 to 599. For example, 503 reaches
     * the default branch and is true, while 404 is false.
     */
    public boolean requestShouldBackoffImmediately(final int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_CONFLICT:
            case 429:
            case 430:
                return true;
            default:
                return 500 <= responseCode && responseCode < 600;
        }
    }
}
