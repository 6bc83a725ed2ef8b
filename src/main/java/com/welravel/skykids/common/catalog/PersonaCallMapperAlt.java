/*
 * Wraps a PersonaConverter as an untyped RxJava Func1 so a stream of remote persona responses can
 * be mapped to local personas.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

import rx.functions.Func1;

final class PersonaCallMapperAlt implements Func1 {
    private final PersonaConverter mapper;

    private PersonaCallMapperAlt(PersonaConverter mapper) {
        this.mapper = mapper;
    }

    static Func1 create(PersonaConverter mapper) {
        return new PersonaCallMapperAlt(mapper);
    }

    @Override
    public Object call(Object response) {
        // Cast fails with ClassCastException if the response is not a RemotePersona.
        return mapper.fromRemote((RemotePersona) response);
    }
}
