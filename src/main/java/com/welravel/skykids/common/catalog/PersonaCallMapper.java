package com.welravel.skykids.common.catalog;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

import f.c.f_2;

/**
 * Adapts a PersonaConverter to the f_2 callback; each response must be a RemotePersona or the cast
 * throws.
 */
final class PersonaCallMapper implements f_2 {
    private final PersonaConverter mapper;

    private PersonaCallMapper(PersonaConverter mapper) {
        this.mapper = mapper;
    }

    static f_2 create(PersonaConverter mapper) {
        return new PersonaCallMapper(mapper);
    }

    @Override
    public Object call(Object response) {
        return mapper.fromRemote((RemotePersona) response);
    }
}
