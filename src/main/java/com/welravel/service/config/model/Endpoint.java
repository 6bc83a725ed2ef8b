/*
 * Wraps one endpoint string, which Configuration reuses for several sections.
 */
package com.welravel.service.config.model;

public class Endpoint {
    public String endpoint;

    public Endpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
