package com.welravel.skykids.parents;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.Analytics;

import f.Observable;
import f.Scheduler;

import java.util.List;

/**
 * Presenter that lists personas in pages and reacts when one is picked.
 */
public class KidPickerPresenter extends BasePresenter {

    private final KidPickerView view;

    private final PersonaRepository2 personaRepository;
    private final ErrorResolver errorHandler;
    private final Scheduler observeScheduler;
    private final Scheduler subscribeScheduler;
    private final Analytics buddyNavigator;
    private final int pageSize;

    public KidPickerPresenter(KidPickerView view,
                              PersonaRepository2 personaRepository,
                              Analytics buddyNavigator,
                              ErrorResolver errorHandler,
                              Scheduler observeScheduler,
                              Scheduler subscribeScheduler,
                              int pageSize) {
        this.view = view;
        this.personaRepository = personaRepository;
        this.errorHandler = errorHandler;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
        this.buddyNavigator = buddyNavigator;
        this.pageSize = pageSize;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Personas load on the subscribe scheduler and are delivered on the observe scheduler;
        // errors reach the resolver.
        unsubscribeOnStop(
                personaRepository.loadPersonas()
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a(PersonaListErrorAction.of(errorHandler))
                        .c(personas -> {
                            // Splits the loaded list into chunks of pageSize, so the view gets one
                            // call per page; with pageSize 3 and 7 personas it gets pages of 3, 3
                            // and 1.
                            return Observable.a(personas)
                                    .c(pageSize)
                                    .q();
                        })
                .c(PersonaListAction.of(view)));


        unsubscribeOnStop(view.observePersona()
                .a(observeScheduler)
                .a(PersonaSelectErrorAction.of(errorHandler))
                .b(subscribeScheduler)
                .c(persona -> {
                    view.showPersona(persona);
                    // Exactly one tracking call is made per pick, depending on whether the persona
                    // has a buddy.
                    if (persona.hasBuddy()) {
                        buddyNavigator.trackPickAvatar(persona.getBuddy());
                    } else {
                        buddyNavigator.trackNoBuddy();
                    }
                }));

        // Any sign-in prompt event closes the picker.
        unsubscribeOnStop(view.showSignInPrompt()
                .c(pin -> view.finish()));
    }

    public interface KidPickerView {

        void showPersonas(List<Persona> personas);
        void showPersona(Persona persona);
        void finish();
        Observable<Void> showSignInPrompt();
        Observable<Persona> observePersona();

    }

}
