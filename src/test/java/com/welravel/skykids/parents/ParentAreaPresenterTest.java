/*
 * Tests ParentAreaPresenter against the account, tracker, error, feature and preference objects
 * from AppPersonas. The view is a FakeView that records every call as text and answers
 * observeLogout and showSignInPrompt with subjects the tests fire. start builds a fresh presenter
 * for a given mode on an immediate scheduler and runs its two start callbacks in order. Because of
 * that, firing a subject makes the presenter react before the next assertion.
 */
package com.welravel.skykids.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.permissions.ParentAreaPermissions;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/** The grown-ups area: its intro, signing out, and leaving it in each mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentAreaPresenterTest {

    /**
     * One AppPersonas per test instance holds the shared state. Presenters built by repeated start
     * calls see each other's changes through it.
     */
    private final AppPersonas app = new AppPersonas();
    private final PublishSubject<Void> logout = PublishSubject.create();
    private final PublishSubject<Void> signInPrompt = PublishSubject.create();
    /**
     * The view returns these two subjects when the presenter asks for its logout and sign-in
     * prompt streams. Calls are recorded as strings like "navigateHome()".
     */
    private final FakeView view = new FakeView().answer("observeLogout", logout).answer("showSignInPrompt", signInPrompt);

    private void start(ParentAreaPresenter.ParentAreaMode mode) {
        // Schedulers.immediate() runs work on the calling thread, so no looper idling is needed
        // anywhere in these tests.
        ParentAreaPresenter presenter = new ParentAreaPresenter(view.as(ParentAreaPresenter.ParentAreaView.class),
                app.account, app.tracker, app.errors, Schedulers.immediate(), app.features, mode,
                new ParentAreaPermissions(app.prefs, app.account));
        // Post-startup setup runs before onStart2. The subscriptions made at start are what the
        // subjects' emissions reach.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
    }

    @Test
    public void signingOutClearsTheAccountAndThePersonasAndGoesHome() {
        app.load();
        // A persona is made active first so that the later check shows sign-out cleared it, and
        // not that none was ever set.
        app.personas.setActivePersona(app.load().get(0));
        start(ParentAreaPresenter.ParentAreaMode.NORMAL);

        // A Void subject can only carry null. Emitting it stands for the user confirming logout.
        logout.onNext(null);
        assertFalse(app.account.isSignedIn());
        assertFalse(app.personas.hasActivePersona());
        // The last recorded call must be navigateHome, so nothing else happens after the area
        // sends the user home.
        assertEquals("navigateHome()", view.calls.get(view.calls.size() - 1));
        // Sign-out also leaves a "logout" breadcrumb in the shared breadcrumbs.
        assertTrue(app.breadcrumbs.getBreadcrumbs().contains("logout"));
    }

    @Test
    public void theIntroShowsOnceWhenGamesAreSupported() {
        start(ParentAreaPresenter.ParentAreaMode.NORMAL);
        // The first start with the default features shows the intro and locks the view.
        assertTrue(view.calls.contains("showIntro()"));
        assertTrue(view.calls.contains("setLocked(true)"));
        view.calls.clear();
        // A second presenter over the same AppPersonas state must not show the intro again. So
        // whatever marks it as seen is stored outside the presenter.
        start(ParentAreaPresenter.ParentAreaMode.NORMAL);
        assertFalse(view.calls.contains("showIntro()"));
    }

    @Test
    public void inGamesModeTheSignInPromptClosesTheAreaInsteadOfGoingHome() {
        start(ParentAreaPresenter.ParentAreaMode.GAMES);
        // In GAMES mode the sign-in prompt's emission closes the screen with finish() rather than
        // going home.
        signInPrompt.onNext(null);
        assertTrue(view.calls.contains("finish()"));
        assertFalse(view.calls.contains("navigateHome()"));
    }
}
