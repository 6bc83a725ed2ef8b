/*
 * Holds a minimum version string and a message, both stored as given without parsing or checks.
 */
package com.welravel.service.config.model;

public class ForceUpgrade {
    public String minVersion;
    public String message;

    public ForceUpgrade(final String minVersion, final String message) {
        this.minVersion = minVersion;
        this.message = message;
    }
}
