/*
 * An Endpoint with a maximum persona count. The constructor does not set its headers map, so the
 * map stays null until assigned.
 */
package com.welravel.service.config.model;

import java.util.Map;

public class PersonaStore extends Endpoint {
    public int maxPersonas;
    public Map<String, String> headers;

    public PersonaStore(final String endpoint, final int maxPersonas) {
        super(endpoint);
        this.maxPersonas = maxPersonas;
    }

}
