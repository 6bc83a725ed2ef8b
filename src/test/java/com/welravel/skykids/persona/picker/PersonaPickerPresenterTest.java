/*
 * Tests the persona picker presenter with two FakeViews, one as the screen and one as the
 * listener, and a real view model. Clicks on the view model are the inputs, and the listener's
 * recorded calls are the outputs. start writes the mode and buttons into the view model before the
 * presenter is built, and passes the buttons to the constructor too. One test fixes Joda-Time's
 * clock, and tearDown restores the system clock after every test so the fixed time cannot leak
 * into others.
 */
package com.welravel.skykids.persona.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Time;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;
import com.welravel.skykids.util.SoundPlayer;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing a persona in the persona picker, in the modes its callers ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonaPickerPresenterTest {

    private final AppPersonas app = new AppPersonas();
    private final PersonaPickerViewModel viewModel = new PersonaPickerViewModel();
    private final FakeView view = new FakeView();
    private final FakeView listener = new FakeView();

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Runs the presenter's two start steps before returning, so the view model already carries the
     * loaded personas.
     */
    private void start(PersonaPicker.PickerMode mode, PersonaPicker.PickerButton... buttons) {
        viewModel.source = mode;
        viewModel.configurations = buttons;
        PersonaPickerPresenter presenter = new PersonaPickerPresenter(view.as(PersonaPickerPresenter.View.class),
                viewModel, app.personas, app.tracker, new SoundPlayer(app.context), app.sleepModeScheduler(),
                listener.as(PersonaPickerPresenter.Listener.class), null, buttons);
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
    }

    @Test
    public void aPickedPersonaBecomesActiveAndIsTheResult() throws Exception {
        start(PersonaPicker.PickerMode.UNSPECIFIED, PersonaPicker.PickerButton.WITH_GROWNUPS_BUTTON);
        assertTrue(view.calls.contains("setGrownUpsButtonVisible(true)"));
        assertTrue(view.calls.contains("setCloseButtonVisible(false)"));

        // Takes the first persona from the first list the view model emits after start.
        Persona ava = viewModel.onPersonasChanged().toBlocking().first().get(0);
        viewModel.setPersonaClicked(ava);
        // Waits for the pick, which goes through the repository; it must also make Ava the
        // repository's active persona.
        assertEquals("onPersonaPicked(" + ava + ")", listener.await("onPersonaPicked("));
        assertEquals(ava, app.personas.getActivePersona());
    }

    @Test
    public void withEditableProfilesAClickEditsThePersona() throws Exception {
        start(PersonaPicker.PickerMode.UNSPECIFIED, PersonaPicker.PickerButton.EDITABLE_PROFILES);
        Persona ava = viewModel.onPersonasChanged().toBlocking().first().get(0);
        viewModel.setPersonaClicked(ava);
        viewModel.setAddPersonaClicked();
        // With EDITABLE_PROFILES, a click asks the listener to edit rather than pick, and "add"
        // asks it to add; exactly these two calls arrive, in this order.
        assertEquals("[onEditPersona(" + ava + "), onAddPersona()]", listener.calls.toString());
    }

    @Test
    public void overTheSleepModeScreenASleepingPersonaCannotBePicked() {
        // The clock is fixed at 20:00, so whether the given settings put a persona to sleep
        // depends only on their times, not on when the test runs.
        DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2026, 12, 14, 20, 0).toDateTime().getMillis());
        start(PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY);
        Persona ava = viewModel.onPersonasChanged().toBlocking().first().get(0);
        Persona asleep = new Persona.Builder().setPersonaId(ava.getId()).setName(ava.getName())
                .setSleepModeSettings(new SleepModeSettings(true, new Time(7, 0), new Time(19, 0))).build();

        viewModel.setPersonaClicked(asleep);
        // The click on the persona with sleep settings reaches no listener call. The one without
        // them, sharing the same id, is picked, so the decision follows the clicked persona's own
        // settings.
        assertEquals("[]", listener.calls.toString());
        viewModel.setPersonaClicked(ava);
        assertEquals("[onPersonaPicked(" + ava + ")]", listener.calls.toString());
    }

    @Test
    public void afterAFailedLoadTheNextLoadReturnsThePersonas() {
        // With the token replaced, the load is expected to throw; fail() catches a load that
        // returned instead.
        app.account.saveOAuthToken("");
        try {
            app.load();
            fail();
        } catch (RuntimeException expected) {
        }
        // Once the token is restored, the next load returns personas, so the earlier failure is
        // not kept and replayed.
        app.account.saveOAuthToken("token-1");
        assertFalse(app.load().isEmpty());
    }
}
