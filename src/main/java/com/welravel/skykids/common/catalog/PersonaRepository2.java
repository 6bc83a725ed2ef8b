/*
 * Declares the persona store used across the app: listing, creating, saving, updating and deleting
 * personas, plus tracking which persona is active and streaming changes to it.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.skykids.model.persona.Persona;

import rx.Observable;

import java.util.List;

/**
 * Persona operations; the Observable-returning ones deliver their result asynchronously, the others
 * answer immediately.
 */
public interface PersonaRepository2 {

    Observable<List<Persona>> loadPersonas();

    Persona getActivePersona();

    boolean hasMultiplePersonas();

    Observable<Persona> updatePersona(Persona persona);

    /**
     * Delivers the active persona as a stream, unlike getActivePersona, which returns it once.
     */
    Observable<Persona> observeActivePersona();

    Observable<Void> deletePersona(Persona persona);

    Observable<Persona> savePersona(Persona persona);

    Observable<Persona> createPersona(Persona persona);

    boolean hasActivePersona();

    void clearPersonas();

    void setActivePersona(Persona persona);
}
