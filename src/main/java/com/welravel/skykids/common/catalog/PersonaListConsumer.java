/*
 * Rx callback that casts each received value to a list of Persona and emits it as the next value
 * of the wrapped BehaviorSubject. A value that is not a list fails the cast.
 */
package com.welravel.skykids.common.catalog;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import java.util.List;

final class  PersonaListConsumer implements Action1 {
  private final BehaviorSubject personaListSubject;

  private PersonaListConsumer(BehaviorSubject personaListSubject) {
    this.personaListSubject =  personaListSubject;
  }

  static Action1 create(BehaviorSubject personaListSubject) {
    return new PersonaListConsumer(personaListSubject);
  }

  @Override
  public void call(Object result) {
    personaListSubject.onNext((List<com.welravel.skykids.model.persona.Persona>) result);
  }
}
