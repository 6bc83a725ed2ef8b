package com.welravel.skykids.common.catalog;

import kotlin.jvm.functions.Function1;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

/**
 * Adapts a PersonaConverter to the Function1 callback; the argument must be a RemotePersona or the cast
 * throws ClassCastException.
 */
final class PersonaInvoker implements Function1 {
    private final PersonaConverter mapper;

    private PersonaInvoker(PersonaConverter mapper) {
        this.mapper = mapper;
    }

    static Function1 create(PersonaConverter mapper) {
        return new PersonaInvoker(mapper);
    }

    @Override
    public Object invoke(Object proxy) {
        return mapper.fromRemote((RemotePersona) proxy);
    }
}
