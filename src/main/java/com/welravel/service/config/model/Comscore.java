/*
 * Holds the two comscore config strings. The fields are final and package-visible, so same-package
 * code can read them without the getters.
 */
package com.welravel.service.config.model;

/**
 * The config's "comscore" section.
 */
public class Comscore {
    final String publisherSecret;
    final String clientId;

    public Comscore(final String publisherSecret, final String clientId) {
        this.publisherSecret = publisherSecret;
        this.clientId = clientId;
    }

    public String getPublisherSecret() {
        return publisherSecret;
    }

    public String getClientId() {
        return clientId;
    }
}
