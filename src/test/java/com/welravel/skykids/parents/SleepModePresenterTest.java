/*
 * Drives the sleep mode presenter through a FakeView whose toggle, sleep-time and close streams
 * are RxJava subjects, then checks three things: the result the screen finishes with, the
 * analytics breadcrumbs, and the settings read back from a fresh persona load. The toggle is a
 * BehaviorSubject seeded with false, so the presenter sees an "off" state as soon as it
 * subscribes. The other two are PublishSubjects, which deliver only what the test sends after the
 * presenter has subscribed in its two start calls.
 */
package com.welravel.skykids.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Time;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/** Setting a persona's sleep mode in the grown-ups area: saved with the persona and kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepModePresenterTest {

    private final AppPersonas app = new AppPersonas();

    @Test
    public void theScheduleIsSavedAndReportedWhenTheScreenCloses() throws Exception {
        Persona ava = app.load().get(0);
        BehaviorSubject<Boolean> toggles = BehaviorSubject.create(false);
        PublishSubject<Time> sleepTimes = PublishSubject.create();
        PublishSubject<Void> close = PublishSubject.create();
        // The close events are the answer to "showSignInPrompt", so the presenter receives this
        // subject from that view method; FakeView hands back the same object for every call of it.
        FakeView view = new FakeView().answer("sleepModeToggles", toggles).answer("sleepTimeSelections", sleepTimes)
                .answer("showSignInPrompt", close);
        SleepModePresenter presenter = new SleepModePresenter(view.as(SleepModePresenter.SleepModeView.class),
                app.personas, ava, app.tracker);
        // Both lifecycle calls run before anything is emitted, because a PublishSubject drops
        // values sent before a subscriber arrives.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();

        toggles.onNext(true);
        sleepTimes.onNext(new Time(20, 30));
        close.onNext(null);
        // FakeView records the call as "finishWithResult(a, b)", so the suffix checks that the
        // last argument was true; await polls because the call may come from another thread.
        assertTrue(view.await("finishWithResult(").endsWith(", true)"));
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("sleepModeSettingsTurnOn"));
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("sleepModeSettingsChanged"));

        // The settings are kept on the device for the persona, so the next start reads them back.
        for (int i = 0; i < 100 && !app.prefs.getString("sleep_mode_prefs", ava.getId(), "").contains("20"); i++) {
            Thread.sleep(50);
        }
        // A new AppPersonas loads the personas afresh, so the assertions see what was saved rather
        // than the presenter's copy.
        SleepModeSettings stored = new AppPersonas().load().get(0).getSleepModeSettings();
        assertTrue(stored.isEnabled());
        assertEquals("2030", Time.formatDate(stored.getSleepTime(), "HHmm"));
        // The test never sends a wake-up time, so this checks that changing the sleep time left
        // the wake-up time at 0800.
        assertEquals("0800", Time.formatDate(stored.getWakeUpTime(), "HHmm"));
    }
}
