/*
 * Rx mapping function that casts each input to RemotePersona and returns what the given
 * PersonaConverter's fromRemote builds from it, turning server personas into app personas.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.persona.convert.PersonaConverter;

import rx.functions.Func1;

final class PersonaMapper implements Func1 {
  private final PersonaConverter converter;

  private PersonaMapper(PersonaConverter converter) {
    this.converter =  converter;
  }

  static Func1 create(PersonaConverter converter) {
    return new PersonaMapper(converter);
  }

  @Override
  public Object call(Object status) {
    return converter.fromRemote((RemotePersona) status);
  }
}
