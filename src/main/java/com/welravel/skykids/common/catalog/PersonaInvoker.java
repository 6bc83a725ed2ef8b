package com.welravel.skykids.common.catalog;

import a.e.a.b_2;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

/**
 * Adapts a PersonaConverter to the b_2 callback; the argument must be a RemotePersona or the cast
 * throws ClassCastException.
 */
final class PersonaInvoker implements b_2 {
    private final PersonaConverter mapper;

    private PersonaInvoker(PersonaConverter mapper) {
        this.mapper = mapper;
    }

    static b_2 create(PersonaConverter mapper) {
        return new PersonaInvoker(mapper);
    }

    @Override
    public Object invoke(Object proxy) {
        return mapper.fromRemote((RemotePersona) proxy);
    }
}
