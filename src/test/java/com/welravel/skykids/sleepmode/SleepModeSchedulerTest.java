/*
 * Checks SleepModeScheduler.getSleepState against a pinned Joda clock. Each probe fixes the
 * current time, builds a one-off persona with the given wake-up and bedtime, and asks for its
 * state. The cases cover a schedule that runs across midnight, one that lies wholly after
 * midnight, equal wake-up and bed times, and a disabled flag. A further case constructs the
 * scheduler over a persona repository whose cached file is cut off mid-JSON. Every probe leaves
 * the clock fixed, so tearDown restores the system clock.
 */
package com.welravel.skykids.sleepmode;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.i18npersona.RemotePersonaRepository;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.catalog.PersonaRepository;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Time;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.persona.AppPersonas;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rx.schedulers.Schedulers;

/** The sleep schedule's boundaries, across midnight and within one day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepModeSchedulerTest {

    /**
     * Built once per test instance from AppPersonas' wiring. The probes only change the clock, so
     * one scheduler serves every assertion in a test.
     */
    private final SleepModeScheduler scheduler = new AppPersonas().sleepModeScheduler();

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * The clock must be fixed before getSleepState, which reads the current time itself. The day
     * is the same for every probe, so only the time of day varies.
     */
    private SleepModeScheduler.SleepState at(int hour, int minute, int second, Time wakeUp, Time sleep) {
        DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2026, 12, 14, hour, minute, second).toDateTime().getMillis());
        return scheduler.getSleepState(new Persona.Builder().setPersonaId("p")
                .setSleepModeSettings(new SleepModeSettings(true, wakeUp, sleep)).build());
    }

    @Test
    public void anOvernightScheduleSleepsFromBedtimeUntilWakeUp() {
        Time wakeUp = new Time(7, 0);
        Time bedtime = new Time(19, 0);
        // 18:00 is an hour before a 19:00 bedtime, outside both warning windows.
        assertEquals(SleepModeScheduler.SleepState.AWAKE, at(18, 0, 0, wakeUp, bedtime));
        // 18:55:00 is exactly five minutes before 19:00, the first warning.
        assertEquals(SleepModeScheduler.SleepState.SLEEP_IN_FIVE_MINUTES, at(18, 55, 0, wakeUp, bedtime));
        // 18:57:30 is exactly two and a half minutes before 19:00, the second warning.
        assertEquals(SleepModeScheduler.SleepState.SLEEP_IN_TWO_AND_HALF_MINUTES, at(18, 57, 30, wakeUp, bedtime));
        // Bedtime itself already counts as sleeping, so the window's start is inclusive.
        assertEquals(SleepModeScheduler.SleepState.SLEEPING, at(19, 0, 0, wakeUp, bedtime));
        // Midnight falls inside 19:00 to 07:00 because this window wraps past the end of the day.
        assertEquals(SleepModeScheduler.SleepState.SLEEPING, at(0, 0, 0, wakeUp, bedtime));
        assertEquals(SleepModeScheduler.SleepState.SLEEPING, at(6, 59, 0, wakeUp, bedtime));
        // The wake-up time itself is awake, so the window's end is exclusive.
        assertEquals(SleepModeScheduler.SleepState.AWAKE, at(7, 0, 0, wakeUp, bedtime));
    }

    @Test
    public void aScheduleAfterMidnightSleepsOnlyBetweenItsTimes() {
        Time wakeUp = new Time(9, 0);
        // Here bedtime (1:00) comes before wake-up (9:00), so the whole sleep window lies within
        // one day.
        Time bedtime = new Time(1, 0);
        // 23:00 is two hours before the 1:00 bedtime. It is outside the warnings and not treated
        // as inside a wrapped window.
        assertEquals(SleepModeScheduler.SleepState.AWAKE, at(23, 0, 0, wakeUp, bedtime));
        assertEquals(SleepModeScheduler.SleepState.SLEEPING, at(1, 0, 0, wakeUp, bedtime));
        assertEquals(SleepModeScheduler.SleepState.SLEEPING, at(8, 59, 0, wakeUp, bedtime));
        assertEquals(SleepModeScheduler.SleepState.AWAKE, at(9, 0, 0, wakeUp, bedtime));
    }

    @Test
    public void aDisabledOrEmptyScheduleNeverSleeps() {
        // Equal wake-up and bed times give an empty window, so even 20:00 is awake.
        assertEquals(SleepModeScheduler.SleepState.AWAKE, at(20, 0, 0, new Time(7, 0), new Time(7, 0)));
        DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2026, 12, 14, 20, 0).toDateTime().getMillis());
        // With the enabled flag false, the 19:00 to 07:00 times are ignored at 20:00. This persona
        // is built without an id.
        assertEquals(SleepModeScheduler.SleepState.AWAKE, scheduler.getSleepState(new Persona.Builder()
                .setSleepModeSettings(new SleepModeSettings(false, new Time(7, 0), new Time(19, 0))).build()));
    }

    @Test
    public void aPersonaCacheLeftHalfWrittenDoesNotCrashTheScheduler() throws Exception {
        // The persona cache file as the app leaves it when stopped while saving it: its load fails.
        AppPersonas app = new AppPersonas();
        // A fresh cache directory keeps the broken file from reaching other tests.
        File cacheDir = StubSession.newCacheDir();
        File cached = new File(cacheDir, "personas-v3/personas");
        cached.getParentFile().mkdirs();
        // The JSON is cut off after an object key with no value, so parsing the cached list fails.
        Files.write(cached.toPath(), "[{\"personaId\":".getBytes(StandardCharsets.UTF_8));
        // Wired like the app's repository, but its success cache reads from the directory that
        // holds the broken file.
        PersonaRepository personas = new PersonaRepository(new RemotePersonaRepository(
                new ApiBuilderImpl(app.config.getPersonaStoreEndpoint(), app.session.backoffManager()),
                StubSession.headers(app.config.getPersonaStoreHeaders()), app.account), app.account,
                new RxSuccessCacheFactory(cacheDir), app.prefs, app.features);

        // The test passes if the constructor returns without throwing. Schedulers.immediate() runs
        // work scheduled on it within this call, so an error let through there would fail the test
        // here.
        new SleepModeScheduler(personas, Schedulers.immediate());
    }
}
