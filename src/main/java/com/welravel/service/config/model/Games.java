/*
 * Holds a hero image endpoint. The two day counts are not constructor parameters and stay zero
 * unless set.
 */
package com.welravel.service.config.model;

public class Games {
    int daysToKeepSinceLastPlay;
    int euPortabilityDaysThreshold;
    @SuppressWarnings("UnusedDeclaration")
    Endpoint heroImage;

    public Games(final Endpoint heroImage) {
        this.heroImage = heroImage;
    }
}
