/*
 * Drives the persona editor presenter through a FakeView whose field streams are BehaviorSubjects
 * and whose save and delete streams are PublishSubjects, with the persona store from AppPersonas
 * behind it. Both schedulers are immediate, so most view calls are recorded before the emitting
 * line returns, and tests can read the last recorded call. Saving and deleting go through the
 * persona service, so those results are awaited. The stored persona is then looked up again by
 * name to confirm the change.
 */
package com.welravel.skykids.persona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/** Setting up, editing and deleting a persona through the editor presenter and the persona store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupPersonaPresenterV2Test {

    private final AppPersonas app = new AppPersonas();
    /**
     * These BehaviorSubjects start without a value, so the presenter receives nothing from a field
     * until the test emits.
     */
    private final BehaviorSubject<String> name = BehaviorSubject.create();
    private final BehaviorSubject<Long> dateOfBirth = BehaviorSubject.create();
    private final BehaviorSubject<Gender> gender = BehaviorSubject.create();
    private final PublishSubject<Void> save = PublishSubject.create();
    private final PublishSubject<Void> deleteConfirmed = PublishSubject.create();
    private final FakeView view = new FakeView()
            .answer("onNameChanged", name).answer("onDateOfBirthChanged", dateOfBirth)
            .answer("onGenderChanged", gender).answer("onChannelSettingsChanged", BehaviorSubject.create(true))
            .answer("onSaveButtonClicked", save).answer("onDeleteConfirmed", deleteConfirmed);

    /**
     * Creates the presenter with the given edit mode and runs its view-created and resumed steps;
     * each test loads the personas first, so the store is filled before the presenter starts.
     */
    private SetupPersonaPresenterV2 start(PersonaEditMode mode) {
        SetupPersonaPresenterV2 presenter = new SetupPersonaPresenterV2(view.as(SetupPersonaPresenterV2.View.class),
                app.channels(), app.personas, app.session.configRepository, app.errors, Schedulers.immediate(),
                Schedulers.immediate(), false, mode, app.tracker);
        presenter.onViewCreated();
        presenter.onViewResumed();
        return presenter;
    }

    /**
     * Reloads from the store on every call and returns the first persona with exactly this name,
     * or null if there is none.
     */
    private Persona stored(String name) {
        for (Persona persona : app.load()) {
            if (persona.getName().equals(name)) {
                return persona;
            }
        }
        return null;
    }

    @Test
    public void theFirstPersonaIsSavedOnceNameBirthDateAndGenderAreGiven() throws Exception {
        app.load();
        start(PersonaEditMode.CreateFirst.INSTANCE);
        assertTrue(view.calls.contains("setDeleteButtonVisible(false)"));

        name.onNext("Zed");
        dateOfBirth.onNext(1420070400L);
        // With a name and a birth date but no gender, the latest call still disables saving.
        assertEquals("setSaveButtonEnabled(false)", view.calls.get(view.calls.size() - 1));
        gender.onNext(Gender.MALE);
        assertEquals("setSaveButtonEnabled(true)", view.calls.get(view.calls.size() - 1));
        save.onNext(null);
        String finish = view.await("finish(");

        Persona zed = stored("Zed");
        assertEquals(Gender.MALE, zed.getGender());
        assertTrue(zed.hasRestrictedChannels());
        // The finish call's text must equal the operation CreateFirst builds from the stored
        // persona.
        assertEquals("finish(" + PersonaEditMode.CreateFirst.INSTANCE.toPersonaOperation(zed) + ")", finish);
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("profileSave"));
        // Deletes the created persona again, so the store is left as it was found.
        app.personas.deletePersona(zed).toBlocking().single();
    }

    @Test
    public void aNewPersonaHasNoDeleteButton() {
        app.load();
        start(PersonaEditMode.Create.INSTANCE);
        assertTrue(view.calls.toString(), view.calls.contains("setDeleteButtonVisible(false)"));
    }

    @Test
    public void anEmptiedNameIsInvalidButTheFirstEmptyValueIsNot() {
        app.load();
        start(PersonaEditMode.Create.INSTANCE);
        name.onNext("");
        // An empty first value produces no setNameValid call at all, so a field not yet typed in
        // is not marked invalid.
        assertFalse(view.calls.toString().contains("setNameValid"));
        name.onNext("Al");
        name.onNext(" ");
        // "Al" is reported valid and a single space invalid, in that order; filter keeps only
        // these calls.
        assertEquals("[setNameValid(true), setNameValid(false)]", filter("setNameValid"));
    }

    @Test
    public void aPersonaIsRenamedThenDeleted() throws Exception {
        app.load();
        // Ben is created directly through the repository, and the store is reloaded so the
        // presenter starts with him in it.
        Persona ben = app.personas.createPersona(new Persona.Builder().setName("Ben").setGender(Gender.MALE).build())
                .toBlocking().single();
        app.load();
        start(new PersonaEditMode.Update(ben));
        assertTrue(view.calls.contains("setName(Ben)"));
        // The screen's fields show the persona's values, as its setters do.
        dateOfBirth.onNext(ben.getDateOfBirth());
        gender.onNext(ben.getGender());

        name.onNext("Benny");
        save.onNext(null);
        view.await("finish(");
        // The renamed persona keeps Ben's id, so the save updated him rather than creating another
        // persona.
        assertEquals(ben.getId(), stored("Benny").getId());

        // Clearing the recorded calls makes the next await find the delete's finish call, not the
        // earlier save's.
        view.calls.clear();
        deleteConfirmed.onNext(null);
        view.await("finish(");
        assertEquals(null, stored("Benny"));
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("profileDelete"));
    }

    /**
     * Collects the recorded calls to one method, in order, and returns them as list text such as
     * "[setNameValid(true)]".
     */
    private String filter(String method) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (String call : view.calls) {
            if (call.startsWith(method + "(")) {
                found.add(call);
            }
        }
        return found.toString();
    }
}
