/*
 * Drives the persona edit screen. On create it picks the edit or the create form, depending on
 * whether a persona was passed in. On each start it loads one page of personas and wires the
 * view's edit, delete, discard, home and logout events to view calls, analytics and sign-out.
 * Every subscription goes through unsubscribeOnStop, and errors on the load, edit and delete
 * streams first go to the ErrorResolver.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.Scheduler;

import java.util.List;

public class EditPersonaPresenter extends BasePresenter {

    private final EditPersonaPresenter.EditPersonaView view;
    private final PersonaRepository2 personaRepository;
    private final AccountRepository accountRepository;
    /**
     * Persona being edited; null means a new one is being created, which showPersonaName uses to
     * choose the form.
     */
    private final Persona persona;
    /**
     * Maximum number of personas in a page and the threshold for the lastPage flag.
     */
    private final int pageSize;
    private final ErrorResolver errorHandler;
    private final Scheduler observeScheduler;
    private final Scheduler subscribeScheduler;
    private final Analytics sounds;

    public EditPersonaPresenter(EditPersonaPresenter.EditPersonaView view,
                                Persona persona,
                                PersonaRepository2 personaRepository,
                                AccountRepository accountRepository,
                                int pageSize,
                                AnalyticsTracker tracker,
                                ErrorResolver errorHandler,
                                Scheduler observeScheduler,
                                Scheduler subscribeScheduler,
                                Analytics sounds) {
        this.view = view;
        this.persona = persona;
        this.personaRepository = personaRepository;
        this.accountRepository = accountRepository;
        this.pageSize = pageSize;
        this.errorHandler = errorHandler;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
        this.sounds = sounds;
        // The page view is tracked once per presenter instance, at construction, not on each
        // start.
        tracker.trackEvent(AnalyticsPageEvent.EDIT_KIDS_PROFILES);
    }

    @Override
    public void onLifecycleCreate() {
        super.onLifecycleCreate();

        showPersonaName();
    }



    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // A load error reaches the resolver through doOnError, then the subscriber's error handler
        // prints it and the stream ends.
        unsubscribeOnStop(personaRepository.loadPersonas()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnError(PersonaPageErrorAction.of(errorHandler))
                .flatMap(persona -> {
                    // The emitted collection is cut to its first pageSize items, and lastPage is
                    // true only when fewer came back. With pageSize 10, 4 personas give a page of
                    // 4 with lastPage true, while 12 give a page of 10 with lastPage false.
                    return Observable.from(persona)
                            .take(pageSize)
                            .toList();
                })
                .subscribe(page -> view.showPersonaPage(page, page.size() < pageSize), Throwable::printStackTrace));

        unsubscribeOnStop(view.observePersonaEdit()
                .observeOn(observeScheduler)
                .doOnError(PersonaLoadErrorAction.of(errorHandler))
                .subscribeOn(subscribeScheduler)
                .subscribe(persona -> {
                    // Shows the chosen persona, then records its buddy pick, or a no-buddy event
                    // when it has none.
                    view.showPersonaForEdit(persona);
                    if (persona.hasBuddy()) {
                        sounds.trackPickAvatar(persona.getBuddy());
                    } else {
                        sounds.trackNoBuddy();
                    }
                }, error -> timber.log.Timber.e(error, "Failed to go to edit persona")));

        unsubscribeOnStop(view.observeDeletePersona()
                .observeOn(observeScheduler)
                .doOnError(PersonaDeleteErrorAction.of(errorHandler))
                .subscribeOn(subscribeScheduler)
                .subscribe(aVoid -> view.navigateBack()));

        // Sign-in prompt and discard events are handled alike: both show the persona that was
        // passed to the constructor.
        unsubscribeOnStop(view.showSignInPrompt()
                .mergeWith(view.observeDiscard())
                .subscribe(pin -> view.showPersona(persona)));

        unsubscribeOnStop(view.observeHomeTap()
                .subscribe(aVoid -> view.navigateHome()));

        unsubscribeOnStop(view.observeLogout()
                .subscribe(aVoid -> {
                    // Sign-out runs before the login screen is requested.
                    accountRepository.signOut();
                    view.navigateToLoginScreen();
                }));
    }

    /**
     * Fills the edit form with the persona's name, or shows an empty create form when persona is
     * null.
     */
    private void showPersonaName() {
        if (persona != null) {
            view.showEditForm();
            view.setPersonaName(persona.getName());
        } else {
            view.showCreateForm();
        }
    }

    /**
     * Void methods are commands from the presenter, and Observable methods are the event streams
     * it subscribes to on start.
     */
    public interface EditPersonaView {
        /**
         * lastPage is true when the list holds fewer than pageSize personas.
         */
        void showPersonaPage(List<Persona> personas, boolean lastPage);
        void showPersona(Persona persona);
        void showPersonaForEdit(Persona persona);
        void navigateBack();
        void showCreateForm();
        void showEditForm();
        Observable<Void> showSignInPrompt();
        Observable<Persona> observePersonaEdit();
        void setPersonaName(String personaName);
        Observable<Void> observeDiscard();
        Observable<Void> observeDeletePersona();
        Observable<Void> observeHomeTap();
        Observable<Void> observeLogout();
        void navigateToLoginScreen();
        void navigateHome();
    }
}
