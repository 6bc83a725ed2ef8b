/*
 * On each start the presenter loads personas once and hands the first page to the view through
 * PersonaListAction. It then listens for a picked persona, which it shows and reports to
 * analytics, and for a sign-in prompt, which closes the screen. Each subscription is registered
 * through unsubscribeOnStop.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.Scheduler;

import java.util.List;

/**
 * Presenter that lists up to pageSize personas and reacts when one is picked.
 */
public class KidPickerPresenter extends BasePresenter {

    private final KidPickerView view;

    private final PersonaRepository2 personaRepository;
    private final ErrorResolver errorHandler;
    private final Scheduler observeScheduler;
    private final Scheduler subscribeScheduler;
    private final Analytics sounds;
    /**
     * Limit applied by the take in onLifecycleStart.
     */
    private final int pageSize;

    public KidPickerPresenter(KidPickerView view,
                              PersonaRepository2 personaRepository,
                              Analytics sounds,
                              ErrorResolver errorHandler,
                              Scheduler observeScheduler,
                              Scheduler subscribeScheduler,
                              int pageSize) {
        this.view = view;
        this.personaRepository = personaRepository;
        this.errorHandler = errorHandler;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
        this.sounds = sounds;
        this.pageSize = pageSize;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        unsubscribeOnStop(
                personaRepository.loadPersonas()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnError(PersonaListErrorAction.of(errorHandler))
                        .flatMap(personas -> {
                            // Keeps only the first pageSize personas (the configured limit), so the view
                            // gets one call with them all; with pageSize 3 and 7 personas it gets the
                            // first 3.
                            return Observable.from(personas)
                                    .take(pageSize)
                                    .toList();
                        })
                .subscribe(PersonaListAction.of(view), throwable -> { }));


        // Selection errors go to the resolver. Each picked persona is shown, then its buddy is
        // tracked, or a no-buddy event when it has none.
        unsubscribeOnStop(view.observePersona()
                .observeOn(observeScheduler)
                .doOnError(PersonaSelectErrorAction.of(errorHandler))
                .subscribeOn(subscribeScheduler)
                .subscribe(persona -> {
                    view.showPersona(persona);
                    if (persona.hasBuddy()) {
                        sounds.trackPickAvatar(persona.getBuddy());
                    } else {
                        sounds.trackNoBuddy();
                    }
                }));

        // Any sign-in prompt event finishes the picker.
        unsubscribeOnStop(view.showSignInPrompt()
                .subscribe(pin -> view.finish()));
    }

    /**
     * Void methods are presenter commands, and Observable methods are the event streams it
     * subscribes to. showPersonas receives at most pageSize personas.
     */
    public interface KidPickerView {

        void showPersonas(List<Persona> personas);
        void showPersona(Persona persona);
        void finish();
        Observable<Void> showSignInPrompt();
        Observable<Persona> observePersona();

    }

}
