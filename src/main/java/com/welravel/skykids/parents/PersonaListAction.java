/*
 * Wraps the view's showPersonas as an Action1, so KidPickerPresenter can pass it as the onNext
 * handler of its persona load. Each emitted list goes straight to the view.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.model.persona.Persona;

import rx.functions.Action1;

import java.util.List;

final class PersonaListAction implements Action1<List<Persona>> {

    private final KidPickerPresenter.KidPickerView view;

    private PersonaListAction(KidPickerPresenter.KidPickerView view) {
        this.view = view;
    }

    static Action1<List<Persona>> of(KidPickerPresenter.KidPickerView view) {
        return new PersonaListAction(view);
    }

    @Override
    public void call(List<Persona> personas) {
        view.showPersonas(personas);
    }

}
