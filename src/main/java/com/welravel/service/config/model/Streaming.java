/*
 * An Endpoint with a signature-required flag, a separate region and time info endpoint string, and
 * a float last-watched threshold. The constructor sets all three once.
 */
package com.welravel.service.config.model;

public class Streaming extends Endpoint {
    boolean signatureRequired;
    String regionAndTimeInfoEndpoint;
    float lastWatchedThreshold;

    public Streaming(final String endpoint, final boolean signatureRequired, final String regionAndTimeInfoEndpoint,
                     final float lastWatchedThreshold) {
        super(endpoint);
        this.signatureRequired = signatureRequired;
        this.regionAndTimeInfoEndpoint = regionAndTimeInfoEndpoint;
        this.lastWatchedThreshold = lastWatchedThreshold;
    }
}
