/*
 * Contract for listing, creating, deleting and updating personas. Each result is an rx Observable
 * that does its work when subscribed.
 */
package com.welravel.service.i18npersona;

import com.welravel.service.i18npersona.model.RemotePersona;

import java.util.List;

public interface PersonaRepository {

    rx.Observable<List<RemotePersona>> getPersonas();

    rx.Observable<RemotePersona> createPersona(RemotePersona persona);

    rx.Observable<Void> deletePersona(RemotePersona persona);

    rx.Observable<RemotePersona> updatePersona(RemotePersona persona);
}
