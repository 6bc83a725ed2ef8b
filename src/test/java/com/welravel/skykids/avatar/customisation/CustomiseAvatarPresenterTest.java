/*
 * Drives CustomiseAvatarPresenter through a FakeView whose selection, confirm and loading streams
 * are subjects the test pushes into, then reads the persona store back to check what was kept. The
 * selection subjects start on the persona's current parts, and immediate schedulers make each
 * onNext take effect before the next line. The last step saves the starting persona object back
 * through the same store.
 */
package com.welravel.skykids.avatar.customisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;
import com.welravel.skykids.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/** Customising the buddy: the head, eyes and mouth picked are saved with the persona and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomiseAvatarPresenterTest {

    @Test
    public void thePickedPartsAreSavedWithThePersona() throws Exception {
        AppPersonas app = new AppPersonas();
        Persona ava = app.load().get(0);
        // A BehaviorSubject replays its seed to each subscriber, so the presenter sees the
        // persona's current head as soon as it subscribes, without the test pushing anything.
        BehaviorSubject<Head> heads = BehaviorSubject.create(ava.getHead());
        BehaviorSubject<Eyes> eyes = BehaviorSubject.create(ava.getEyes());
        BehaviorSubject<Mouth> mouths = BehaviorSubject.create(ava.getMouth());
        // A PublishSubject emits only on onNext, so the presenter gets no confirmation until the
        // test fires one.
        PublishSubject<Void> confirm = PublishSubject.create();
        // All three loading streams answer false, so save can already be enabled when it is
        // checked after start.
        FakeView view = new FakeView().answer("headSelections", heads).answer("eyesSelections", eyes)
                .answer("mouthSelections", mouths).answer("confirmClicks", confirm)
                .answer("headLoading", BehaviorSubject.create(false)).answer("eyesLoading", BehaviorSubject.create(false))
                .answer("mouthLoading", BehaviorSubject.create(false));
        CustomiseAvatarPresenter presenter = new CustomiseAvatarPresenter(
                view.as(CustomiseAvatarPresenter.CustomiseAvatarView.class), ava, app.personas,
                new SoundPlayer(app.context), app.tracker, app.errors, app.features, app.sleepModeScheduler(),
                Schedulers.immediate(), Schedulers.immediate());
        // Startup comes before start, the order the lifecycle calls them; the save-enabled check
        // follows only after both.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
        assertTrue(view.calls.contains("setSaveEnabled(true)"));

        heads.onNext(Head.PIRATE_HAT);
        eyes.onNext(Eyes.GEEK_EYES);
        mouths.onNext(Mouth.CUTE_MOUTH);
        confirm.onNext(null);
        // Waits for the view to record onPersonaSaved before the store is read.
        view.await("onPersonaSaved(");

        // A second AppPersonas loads the personas apart from app, so this checks what was stored
        // and not the presenter's copy.
        Persona stored = new AppPersonas().load().get(0);
        assertEquals(Head.PIRATE_HAT, stored.getHead());
        assertEquals(Eyes.GEEK_EYES, stored.getEyes());
        assertEquals(Mouth.CUTE_MOUTH, stored.getMouth());
        // The store the presenter was given also holds the saved persona as its active one.
        assertEquals(Head.PIRATE_HAT, app.personas.getActivePersona().getHead());
        // Saves the starting persona object back and blocks until the store answers.
        app.personas.savePersona(ava).toBlocking().single();
    }
}
