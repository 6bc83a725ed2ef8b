/*
 * Holds the string map that Configuration.getUserProps returns directly.
 */
package com.welravel.service.config.model;

import java.util.Map;

public class Drm {
    public Map<String, String> userProps;

    public Drm(Map<String, String> userProps) {
        this.userProps = userProps;
    }
}
