/*
 * An Endpoint with request headers and a deep link setting, all stored as passed.
 */
package com.welravel.service.config.model;

import java.util.Map;

public class Pcms extends Endpoint {

    public Map<String, String> headers;
    DeepLink deepLink;

    public Pcms(final String endpoint, final Map<String, String> headers, final DeepLink deepLink) {
        super(endpoint);
        this.headers = headers;
        this.deepLink = deepLink;
    }
}
