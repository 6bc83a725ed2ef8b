package com.welravel.skykids.common.catalog;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

import rx.functions.Func1;

/**
 * Adapts a PersonaConverter to the Func1 callback; each response must be a RemotePersona or the cast
 * throws.
 */
final class PersonaCallMapper implements Func1 {
    private final PersonaConverter mapper;

    private PersonaCallMapper(PersonaConverter mapper) {
        this.mapper = mapper;
    }

    static Func1 create(PersonaConverter mapper) {
        return new PersonaCallMapper(mapper);
    }

    @Override
    public Object call(Object response) {
        return mapper.fromRemote((RemotePersona) response);
    }
}
