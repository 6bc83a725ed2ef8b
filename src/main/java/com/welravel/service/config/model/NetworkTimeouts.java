/*
 * Holds timeout settings: an array for cheap requests, an array for expensive requests and a
 * single value for non-idempotent ones. All are read through package-private getters.
 */
package com.welravel.service.config.model;

public class NetworkTimeouts {
    private int[] cheap;
    private int[] expensive;
    private int nonIdempotent;

    public NetworkTimeouts(final int[] cheap, final int[] expensive, final int nonIdempotent) {
        this.cheap = cheap;
        this.expensive = expensive;
        this.nonIdempotent = nonIdempotent;
    }

    /**
     * Returns the stored array itself, so a change made by the caller alters this object. The same
     * holds for the expensive array.
     */
    int[] getCheapTimeouts() {
        return cheap;
    }

    int[] getExpensiveTimeouts() {
        return expensive;
    }

    int getNonIdempotentTimeout() {
        return nonIdempotent;
    }
}
