package com.welravel.service.i18npersona;

import com.welravel.service.i18npersona.model.RemotePersona;

import java.util.List;

public interface PersonaRepository {

    f.Observable<List<RemotePersona>> getPersonas();

    f.Observable<RemotePersona> createPersona(RemotePersona persona);

    f.Observable<Void> deletePersona(RemotePersona persona);

    f.Observable<RemotePersona> updatePersona(RemotePersona persona);
}
