package com.welravel.skykids.common.catalog;

import com.welravel.skykids.model.persona.Persona;

import f.d_2;

import java.util.List;

/**
 * Persona operations; the d_2-returning ones deliver their result asynchronously, the others
 * answer immediately.
 */
public interface PersonaRepository2 {

    d_2<List<Persona>> loadPersonas();

    Persona getActivePersona();

    boolean isSynced();

    d_2<Persona> switchPersona(Persona persona);

    d_2<Persona> createPersona();

    d_2<Void> deletePersona(Persona persona);

    d_2<Persona> renamePersona(Persona persona);

    d_2<Persona> updatePersona(Persona persona);

    boolean hasPersonas();

    void clearPersonas();

    void forgetPersona(Persona persona);
}
