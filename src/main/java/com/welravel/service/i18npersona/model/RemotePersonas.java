/*
 * Wrapper for the list response; personas is filled by deserialization.
 */
package com.welravel.service.i18npersona.model;

import java.util.List;

public class RemotePersonas {

    private List<RemotePersona> personas;

    public List<RemotePersona> getPersonas() {
        return personas;
    }
}
