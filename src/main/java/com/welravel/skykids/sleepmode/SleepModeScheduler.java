/*
 * Tracks, per persona, whether sleep mode has them awake, asleep or about to sleep, and pushes
 * each change to a per-persona BehaviorSubject. The constructor subscribes to the persona
 * repository. For every persona it publishes the current state and arms one timer for the next
 * transition. When a timer fires it publishes the new state and calls scheduleNextTransition
 * again, so the chain of timers keeps itself going. Both maps are keyed by persona id, and a
 * persona has at most one live timer because each reschedule first cancels the stored one. Times
 * are local clock times compared against LocalDateTime.now().
 */
package com.welravel.skykids.sleepmode;

import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.model.persona.Persona;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * This handles the Sleep schedule checks
 */
public class SleepModeScheduler {
    /**
     * Latest state per persona id. BehaviorSubject replays its last value, so a new observer gets
     * the current state at once.
     */
    private final Map<String, BehaviorSubject<PersonaSleepState>> subjects = new HashMap<>();
    /**
     * Pending transition timer per persona id, overwritten on every reschedule.
     */
    private final Map<String, Subscription> subscriptions = new HashMap<>();

    /**
     * Scheduler that the transition timers run on.
     */
    private final Scheduler scheduler;

    public SleepModeScheduler(PersonaRepository2 personaRepository, Scheduler scheduler) {
        this.scheduler = scheduler;

        // Each emitted persona list is flattened into single personas, and a later list
        // re-publishes and reschedules every persona it contains. Load errors end the stream
        // through the empty error handler.
        personaRepository.loadPersonas()
                .switchMap(Observable::from)
                .doOnNext(persona -> {
                    // A subject is created once per id and then reused, so existing observers keep
                    // getting updates when the list reloads.
                    if (!subjects.containsKey(persona.getId())) {
                        subjects.put(persona.getId(), BehaviorSubject.create());
                    }
                    subjects.get(persona.getId()).onNext(new PersonaSleepState(persona, getSleepState(persona)));
                    scheduleNextTransition(persona);
                })
                .subscribe(ignored -> { }, throwable -> { });
    }

    /**
     * Precondition: the persona's id must already be in subjects, which happens once the
     * repository has emitted that persona.
     */
    public Observable<PersonaSleepState> observeSleepState(Persona persona) {
        return subjects.get(persona.getId()).asObservable();
    }

    /**
     * Computes the state for this instant. Inside the sleep window it returns SLEEPING. It returns
     * a warning state only when the next sleep time is exactly 300000 or 150000 ms away, and AWAKE
     * otherwise. Disabled settings or identical wake and sleep times always give AWAKE.
     */
    public SleepState getSleepState(Persona persona) {
        LocalTime wakeUpTime = persona.getSleepModeSettings().getWakeUpTime().getTime();
        LocalTime sleepTime = persona.getSleepModeSettings().getSleepTime().getTime();
        SleepState sleepState = SleepState.AWAKE;

        if (persona.getSleepModeSettings().isEnabled() && !wakeUpTime.isEqual(sleepTime)) {
            LocalDateTime nowDateTime = LocalDateTime.now();
            LocalDateTime sleepOccurence = nextOccurrence(sleepTime, nowDateTime);

            if (isWithinSleepWindow(wakeUpTime, sleepTime, nowDateTime.toLocalTime())) {
                sleepState = SleepState.SLEEPING;
            } else {
                // nextOccurrence never returns a time before now, so delta is the time left until
                // sleep; for example, 20:55:00 against a 21:00 sleep time gives 300000.
                long delta = Math.abs(nowDateTime.toDateTime().getMillis() - sleepOccurence.toDateTime().getMillis());
                if (delta == 5 * 60 * 1000) {
                    sleepState = SleepState.SLEEP_IN_FIVE_MINUTES;
                } else if (delta == (5 * 60) / 2 * 1000) {
                    sleepState = SleepState.SLEEP_IN_TWO_AND_HALF_MINUTES;
                }
            }
        }
        return sleepState;
    }


    /**
     * Works out which state comes next and how many ms away it is, then arms a timer for it.
     * Example with sleep at 21:00 and now 20:50: delta is 600000, so SLEEP_IN_FIVE_MINUTES is
     * scheduled after 300000. At 20:55 delta is 300000, giving SLEEP_IN_TWO_AND_HALF_MINUTES after
     * 150000. At 20:57:30 delta is 150000, giving SLEEPING after 150000.
     */
    private void scheduleNextTransition(Persona persona) {
        LocalTime wakeUpTime = persona.getSleepModeSettings().getWakeUpTime().getTime();
        LocalTime sleepTime = persona.getSleepModeSettings().getSleepTime().getTime();
        SleepState newState;
        long delta;
        long nextTransitionTime;

        // Cancelling first means a disabled or changed schedule never leaves an old timer firing.
        cancelPendingTransition(persona);
        if (!persona.getSleepModeSettings().isEnabled() || wakeUpTime.isEqual(sleepTime)) {
            return;
        }

        LocalDateTime nowDateTime = LocalDateTime.now();
        LocalDateTime wakeUpOccurence = nextOccurrence(wakeUpTime, nowDateTime);
        LocalDateTime sleepOccurence = nextOccurrence(sleepTime, nowDateTime);

        if (isWithinSleepWindow(wakeUpTime, sleepTime, nowDateTime.toLocalTime())) {
            //Persona is asleep, next transition is waking up
            nextTransitionTime = Math.abs(nowDateTime.toDateTime().getMillis() - wakeUpOccurence.toDateTime().getMillis());
            newState = SleepState.AWAKE;
        } else {
            //Persona is awake, next transition counts down to sleep
            delta = Math.abs(nowDateTime.toDateTime().getMillis() - sleepOccurence.toDateTime().getMillis());
            // The comparisons are strict, so exactly 300000 ms left skips to the
            // two-and-a-half-minute warning, and exactly 150000 goes straight to SLEEPING.
            if (delta > 5 * 60 * 1000) {
                newState = SleepState.SLEEP_IN_FIVE_MINUTES;
                nextTransitionTime = delta - 5 * 60 * 1000;
            } else if (delta > (5 * 60) / 2 * 1000) {
                newState = SleepState.SLEEP_IN_TWO_AND_HALF_MINUTES;
                nextTransitionTime = delta - (5 * 60) / 2 * 1000;
            } else {
                newState = SleepState.SLEEPING;
                nextTransitionTime = delta;
            }
        }
        scheduleTransition(persona, newState, nextTransitionTime);
    }

    /**
     * Fires once after nextTransitionTime ms on the injected scheduler, publishes newState, then
     * chains the following transition.
     */
    private void scheduleTransition(final Persona persona, final SleepState newState, long nextTransitionTime) {
        storeSubscription(Observable.timer(nextTransitionTime, TimeUnit.MILLISECONDS, scheduler)
                .subscribe(interval -> {
                    subjects.get(persona.getId()).onNext(new PersonaSleepState(persona, newState));
                    // Warning states are published as a pulse: AWAKE follows immediately, so the
                    // subject's latest value stays AWAKE until sleep.
                    if (newState == SleepState.SLEEP_IN_FIVE_MINUTES || newState == SleepState.SLEEP_IN_TWO_AND_HALF_MINUTES) {
                        subjects.get(persona.getId()).onNext(new PersonaSleepState(persona, SleepState.AWAKE));
                    }
                    scheduleNextTransition(persona);
                }), persona);
    }

    /**
     * Unsubscribes without removing the map entry; storeSubscription overwrites it on the next
     * schedule.
     */
    private void cancelPendingTransition(final Persona persona) {
        Subscription pendingSubscription = subscriptions.get(persona.getId());

        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
    }

    private void storeSubscription(Subscription subscription, final Persona persona) {
        subscriptions.put(persona.getId(), subscription);
    }

    /**
     * Uses the default time zone. Example: 21:00 at 22:00 gives tomorrow 21:00, while at exactly
     * 21:00 it gives today, since only a strictly later now moves to the next day.
     */
    private LocalDateTime nextOccurrence(LocalTime time, LocalDateTime nowDateTime) {
        LocalDateTime timeToday = time.toDateTimeToday().toLocalDateTime();
        return nowDateTime.isAfter(timeToday) ? timeToday.plusDays(1) : timeToday;
    }

    /**
     * Decides asleep from clock times alone. When sleep comes earlier in the day than wake (01:00
     * to 07:00), the window lies between them, including the sleep instant and excluding wake.
     * Otherwise the window wraps past midnight: with wake at 07:00 and sleep at 21:00, 23:30 and
     * 06:59 count as asleep, while 07:00 and 20:59 count as awake. Callers never pass equal times.
     */
    private boolean isWithinSleepWindow(LocalTime wakeUpTime, LocalTime sleepTime, LocalTime now) {
        if (sleepTime.isBefore(wakeUpTime)) {
            return (now.isBefore(wakeUpTime) && now.isAfter(sleepTime)) || now.isEqual(sleepTime);
        } else {
            return (!now.isAfter(wakeUpTime) && !now.isEqual(wakeUpTime)) || !now.isBefore(sleepTime) || now.isEqual(sleepTime);
        }
    }

    public enum SleepState {
        SLEEPING(),
        AWAKE(),
        SLEEP_IN_FIVE_MINUTES(),
        SLEEP_IN_TWO_AND_HALF_MINUTES()
    }

    /**
     * Pairs a persona with a state. Two instances are equal only when both the persona and the
     * state match.
     */
    public static class PersonaSleepState {
        private final Persona persona;
        private final SleepState state;

        public PersonaSleepState(Persona persona, SleepState state) {
            this.persona = persona;
            this.state = state;
        }

        public SleepState getState() {
            return state;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PersonaSleepState that = (PersonaSleepState) o;

            return persona.equals(that.persona) && state == that.state;
        }

        @Override
        public int hashCode() {
            // Matches equals by combining the persona's and the state's hash codes.
            int result = persona.hashCode();
            result = 31 * result + state.hashCode();
            return result;
        }
    }
}
