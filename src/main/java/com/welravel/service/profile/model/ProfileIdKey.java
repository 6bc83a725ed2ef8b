/*
 * Keys for the profile id map; toString returns the map key, so TRACKING_ID gives trackingid.
 */
package com.welravel.service.profile.model;

public enum ProfileIdKey {
    CONVIVA("conviva"),
    OMNITURE("omniture"),
    TRACKING_ID("trackingid");

    private final String key;

    ProfileIdKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }

}
