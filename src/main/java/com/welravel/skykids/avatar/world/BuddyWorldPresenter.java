/*
 * Presenter for the buddy world screen. On every start it reloads the active persona from
 * PersonaRepository2, shows it, and wires the view's swap, customise and close clicks plus
 * sleep-state updates. Swap and customise both hand the current persona to the view to open
 * another screen. Close dismisses only while the sleep overlay is hidden, and sleep state toggles
 * the view's accessibility.
 */
package com.welravel.skykids.avatar.world;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.Scheduler;

public class BuddyWorldPresenter extends BasePresenter {

    /**
     * Where the screen was opened from; the activity uses it to choose between the animated and
     * the plain exit.
     */
    public enum AvatarWorldEntryPoint {
        PEEK_A_BOO, CHANNEL_DRAWER
    }
    public interface BuddyWorldView {
        void showPersona(Persona persona);

        void startBuddyPicker(Persona persona);
        void setAccessibilityEnabled(boolean enabled);

        void startCustomise(Persona persona);
        void dismiss();
        boolean isSleepOverlayVisible();

        Observable<Void> closeClicks();
        Observable<Void> swapClicks();
        Observable<Void> customiseClicks();

    }
    private final BuddyWorldView view;

    private final PersonaRepository2 personaRepository;
    private final AnalyticsTracker analytics;
    private final Analytics sounds;
    private final Scheduler scheduler;
    private final SleepModeScheduler sleepModeMonitor;

    /**
     * Refreshed from the repository on each start, so a persona changed elsewhere is shown when
     * this screen starts again. The click handlers read it at click time.
     */
    private Persona persona;

    public BuddyWorldPresenter(BuddyWorldView view,
                               PersonaRepository2 personaRepository,
                               AnalyticsTracker analytics, Analytics sounds,
                               SleepModeScheduler sleepModeMonitor, Scheduler scheduler) {
        this.view = view;
        this.personaRepository = personaRepository;
        this.analytics = analytics;
        this.sounds = sounds;
        this.sleepModeMonitor = sleepModeMonitor;
        this.scheduler = scheduler;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        analytics.trackSectionedEvent(AnalyticsPageEvent.BUDDY_WORLD);

        persona = personaRepository.getActivePersona();
        view.showPersona(persona);

        unsubscribeOnStop(view.swapClicks().subscribe(v -> {
            analytics.trackSwapAvatar();
            view.startBuddyPicker(persona);
        }));

        unsubscribeOnStop(view.customiseClicks().subscribe(v -> {
            sounds.onCustomise(persona.getBuddy());
            view.startCustomise(persona);
        }));

        // Close clicks are ignored while the sleep overlay is visible.
        unsubscribeOnStop(view.closeClicks().filter(v -> !view.isSleepOverlayVisible()).subscribe(v -> view.dismiss()));

        // AWAKE restores accessibility and SLEEPING hides the screen from it; other states change
        // nothing. Updates are delivered on the injected scheduler.
        unsubscribeOnStop(sleepModeMonitor.observeSleepState(persona).observeOn(scheduler).subscribe(sleepState -> {
            if(sleepState.getState() == SleepModeScheduler.SleepState.AWAKE) {
                view.setAccessibilityEnabled(true);
            } else if(sleepState.getState() == SleepModeScheduler.SleepState.SLEEPING) {
                view.setAccessibilityEnabled(false);
            }
        }));
    }

}
