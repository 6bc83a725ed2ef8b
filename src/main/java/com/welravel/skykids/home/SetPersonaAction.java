/*
 * Casts each value from the active-persona stream to Persona and passes it to the view's
 * setPersona. Any other value type fails the cast.
 */
package com.welravel.skykids.home;

import com.welravel.skykids.model.persona.Persona;

import rx.functions.Action1;

final class SetPersonaAction implements Action1 {
    private final HomePresenter.HomeView view;

    private SetPersonaAction(HomePresenter.HomeView view) {
        this.view = view;
    }

    static Action1 create(HomePresenter.HomeView view) {
        return new SetPersonaAction(view);
    }

    @Override
    public void call(Object persona) {
        view.setPersona((Persona) persona);
    }
}
