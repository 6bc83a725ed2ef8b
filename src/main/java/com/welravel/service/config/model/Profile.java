/*
 * An Endpoint paired with a headers map that is stored as passed.
 */
package com.welravel.service.config.model;

import java.util.Map;

public class Profile extends Endpoint {

    public Map<String, String> headers;

    public Profile(final String endpoint, final Map<String, String> headers) {
        super(endpoint);
        this.headers = headers;
    }
}
