/*
 * Exercises BuddyPickerPresenter against a FakeView whose centred-buddy, save and exit methods
 * answer with publish subjects the tests fire, then checks the view calls it recorded and what the
 * persona store holds. Every test builds its presenter through start, which runs the startup and
 * start hooks with an immediate scheduler, so firing a subject takes effect before the next line
 * runs. The pick test creates its own persona and deletes it at the end; the swap tests use the
 * first loaded persona.
 */
package com.welravel.skykids.avatar.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.model.avatar.Buddy;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;
import com.welravel.skykids.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/** Picking and swapping a persona's buddy through the buddy picker presenter and the persona store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuddyPickerPresenterTest {

    private final AppPersonas app = new AppPersonas();
    private final PublishSubject<Buddy> centred = PublishSubject.create();
    private final PublishSubject<Void> save = PublishSubject.create();
    private final PublishSubject<Void> exit = PublishSubject.create();
    /**
     * The presenter's interaction streams are these subjects, so they emit only when a test calls
     * onNext.
     */
    private final FakeView view = new FakeView().answer("onSelectedBuddyChanged", centred)
            .answer("onSaveButtonClicked", save).answer("onExitButtonClicked", exit);

    /**
     * The mode picks the title and the exit type the back or close button, as the view calls
     * checked in the tests show.
     */
    private void start(Persona persona, BuddyPicker.PickerMode mode, BuddyPicker.ExitType exitType) {
        BuddyPickerPresenter presenter = new BuddyPickerPresenter(view.as(BuddyPickerPresenter.View.class), persona,
                app.personas, new SoundPlayer(app.context), app.sleepModeScheduler(), app.features, mode, false,
                app.tracker, exitType, Schedulers.immediate());
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
    }

    @Test
    public void theCentredBuddyIsSavedWithThePersonaWhichBecomesActive() throws Exception {
        // Loads the stored personas before a new one is created alongside them.
        app.load();
        Persona kim = app.personas.createPersona(new Persona.Builder().setName("Kim").setGender(Gender.FEMALE).build())
                .toBlocking().single();
        start(kim, BuddyPicker.PickerMode.PICK, BuddyPicker.ExitType.BACKABLE);
        assertTrue(view.calls.contains("setChooseBuddyTitle()"));
        assertTrue(view.calls.contains("setBackButtonVisible(false)"));

        // Two buddies are centred in a row; only the last, GEEK, is expected in the saved persona.
        centred.onNext(Buddy.CUTE);
        centred.onNext(Buddy.GEEK);
        save.onNext(null);
        view.await("finishSuccessfully(");

        assertEquals(Buddy.GEEK, app.personas.getActivePersona().getBuddy());
        // load() is called twice and indexOf finds Kim among the reloaded personas by Persona
        // equality.
        Persona stored = app.load().get(app.load().indexOf(kim));
        assertEquals(Buddy.GEEK, stored.getBuddy());
        // Saving a buddy also stores that buddy's default customisations, checked here through the
        // head.
        assertEquals(Buddy.GEEK.getDefaultCustomisations().getHead(), stored.getHead());
        // The save leaves a breadcrumb in the app's breadcrumb list.
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("sky-buddy:saved"));
        // Removes the created persona from the store.
        app.personas.deletePersona(stored).toBlocking().single();
    }

    @Test
    public void swappingShowsItsTitleAndTheCloseButtonClosesWithoutSaving() {
        Persona ava = app.load().get(0);
        start(ava, BuddyPicker.PickerMode.SWAP, BuddyPicker.ExitType.CLOSEABLE);
        assertTrue(view.calls.contains("setSwapBuddyTitle()"));
        assertTrue(view.calls.contains("setCloseButtonVisible()"));
        // A swap starts on the persona's current buddy, COOL for the first loaded persona.
        assertTrue(view.calls.contains("setSelectedBuddy(COOL)"));

        exit.onNext(null);
        assertTrue(view.calls.contains("finish()"));
        // Closing ends with finish() and reports no success.
        assertFalse(view.calls.contains("finishSuccessfully()"));
    }

    @Test
    public void theScreenCannotBeLeftUnderTheSleepModeOverlay() {
        // With the overlay reported visible, the exit click is expected not to finish the screen.
        view.answer("isSleepModeOverlayVisible", true);
        start(app.load().get(0), BuddyPicker.PickerMode.SWAP, BuddyPicker.ExitType.CLOSEABLE);
        exit.onNext(null);
        assertFalse(view.calls.contains("finish()"));
    }
}
