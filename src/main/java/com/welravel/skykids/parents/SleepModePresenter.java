/*
 * Drives the sleep mode screen for one persona by editing that persona's SleepModeSettings. On
 * start it pushes the current state to the view, then subscribes to the view's finish, click,
 * selection and toggle streams, all released on stop. Each change is saved through the repository
 * and sets settingsChanged. That flag decides whether the analytics summary is sent on finish and
 * is passed on as the updated flag to finishWithResult.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Time;

import rx.Observable;

public class SleepModePresenter extends BasePresenter {

    private final SleepModeView view;
    private final PersonaRepository2 personaStore;
    private final AnalyticsTracker analytics;

    private final Persona persona;

    /**
     * Becomes true on the first save and is never reset, even if later edits restore the original
     * values.
     */
    private boolean settingsChanged = false;

    public SleepModePresenter(SleepModeView view, PersonaRepository2 personaRepository, Persona persona, AnalyticsTracker analyticsTracker) {
        this.view = view;
        this.personaStore = personaRepository;
        this.persona = persona;
        this.analytics = analyticsTracker;
    }

    @Override public void onLifecycleCreate() {
        super.onLifecycleCreate();
        view.showWakeUpTitle(persona);
    }

    @Override public void onLifecycleStart() {
        super.onLifecycleStart();
        // The lambdas below read and change this settings object, captured once per start.
        SleepModeSettings settings = persona.getSleepModeSettings();
        updateViews();

        // On finish, analytics receives the final enabled flag and both times formatted as HHmm
        // (for example 0730), but only if something was saved.
        unsubscribeOnStop(view.showSignInPrompt().subscribe(
                (Void empty) -> {
                    if (settingsChanged) {
                        analytics.trackSleepMode(settings.isEnabled(), Time.formatDate(settings.getWakeUpTime(), "HHmm"), Time.formatDate(settings.getSleepTime(), "HHmm"));
                    }
                    view.finishWithResult(persona, settingsChanged);
                }
        ));

        unsubscribeOnStop(view.wakeUpTimeClicks().subscribe(
                (Void nothing) -> view.showWakeUpPicker(settings.getWakeUpTime())
        ));

        unsubscribeOnStop(view.sleepTimeClicks().subscribe(
                (Void nothing) -> view.showSleepPicker(settings.getSleepTime())
        ));

        // The new time is stored and saved first, then the label is redrawn with the picked time
        // and the current enabled state.
        unsubscribeOnStop(view.wakeUpTimeSelections().subscribe(
                (Time wakeUpTime) -> {
                    settings.setWakeUpTime(wakeUpTime);
                    saveSettings();
                    view.showWakeUpTime(wakeUpTime, settings.isEnabled());
                }
        ));

        unsubscribeOnStop(view.sleepTimeSelections().subscribe(
                (Time sleepTime) -> {
                    settings.setSleepTime(sleepTime);
                    saveSettings();
                    view.showSleepTime(sleepTime, settings.isEnabled());
                }
        ));

        // The first emission is the switch's current state, not a user toggle
        unsubscribeOnStop(view.sleepModeToggles().skip(1).subscribe(
                (Boolean enabled) -> {
                    // A toggle records the ON or OFF event, saves, then re-renders all views so
                    // both labels pick up the new colours and enabled state.
                    settings.setEnabled(enabled);
                    analytics.trackSimpleEvent(enabled ? AnalyticsEvent.SLEEP_MODE_ON : AnalyticsEvent.SLEEP_MODE_OFF);
                    saveSettings();
                    updateViews();
                }
        ));
    }

    private void saveSettings() {
        // Starts the save without waiting for it; settingsChanged is set as soon as the save
        // begins.
        personaStore.savePersona(persona).subscribe();
        settingsChanged = true;
    }

    /**
     * Re-renders from the persona's current settings, passing one enabled flag to the switch and
     * to both time labels so their colours agree.
     */
    private void updateViews() {
        SleepModeSettings settings = persona.getSleepModeSettings();
        boolean sleepModeEnabled = settings.isEnabled();
        view.setSleepModeEnabled(sleepModeEnabled);
        view.showWakeUpTime(settings.getWakeUpTime(), sleepModeEnabled);
        view.showSleepTime(settings.getSleepTime(), sleepModeEnabled);
    }

    /**
     * Implemented by the activity. The Observable methods are inputs subscribed in
     * onLifecycleStart; the void methods are outputs the presenter calls.
     */
    public interface SleepModeView {

        Observable<Void> showSignInPrompt();

        void finishWithResult(Persona persona, boolean modified);

        void showWakeUpTitle(Persona persona);

        void showWakeUpPicker(Time current);

        void showWakeUpTime(Time wakeUpTime, boolean sleepModeEnabled);

        Observable<Void> wakeUpTimeClicks();

        void showSleepPicker(Time current);

        void showSleepTime(Time sleepTime, boolean sleepModeEnabled);

        Observable<Void> sleepTimeClicks();

        Observable<Time> wakeUpTimeSelections();

        Observable<Time> sleepTimeSelections();

        Observable<Boolean> sleepModeToggles();

        void setSleepModeEnabled(boolean sleepModeEnabled);
    }
}
