/*
 * Runs the first-run flow across real activities under Robolectric: sign-in from the splash
 * screen, the set-up screen, and the screens the splash starts from each result. Activities are
 * not started automatically. expectStarted reads the intent the splash asked for, open builds that
 * activity, and receiveResult hands a finished screen's result back, so the test carries each
 * hand-off. Before each test, the process singletons are reset and the persona service is cleared
 * under one token. The service's state is later read back as text to check what was saved.
 */
package com.welravel.skykids.persona;

import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welravel.skykids.avatar.world.AvatarWorldActivityTest.clearPersonaService;
import static com.welravel.skykids.avatar.world.AvatarWorldActivityTest.personaService;
import static com.welravel.skykids.avatar.world.AvatarWorldActivityTest.pickBuddy;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.press;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.OnboardingState;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.parents.EditPersonasActivity;
import com.welravel.skykids.parents.ParentsAreaActivityTest;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import com.welravel.skykids.persona.picker.PersonaPickerActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First run, from the launcher: an account without personas sets up its first one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class SetupPersonaActivityV2Test {

    @Before
    public void setUp() throws Exception {
        // Resetting the process-wide singletons before each test makes every sign-in start from
        // nothing.
        ProcessSingletons.reset();
        clearPersonaService("web-token-new");
    }

    @Test
    public void theFirstPersonaIsCheckedThenSaved() throws Exception {
        ActivityController<SplashActivity> launched = launchAndSignIn("user-new-3");
        Activity splash = launched.get();
        Intent setupIntent = expectStarted(splash, SetupPersonaActivityV2.class);
        SetupPersonaActivityV2 setup = fill(setupIntent, "Zoe");
        EditText name = setup.findViewById(R.id.nameEditText);
        // fill has set all three fields, so saving starts out enabled.
        assertTrue(setup.findViewById(R.id.saveButton).isEnabled());
        name.setText(" ");
        // Idling the main looper runs the work posted by the text change, so the button's state is
        // updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setup.findViewById(R.id.saveButton).isEnabled());

        name.setText("Zoe");
        Intent result = save(setup);
        // The result intent carries the persona operation, whose persona holds the name that was
        // typed.
        assertEquals("Zoe", SetupPersonaActivityV2.getPersonaOperationFromIntent(result).getPersona().getName());

        // without games, the first run goes on to the profiles, where the service's new persona is listed
        shadowOf(splash).receiveResult(setupIntent, Activity.RESULT_OK, result);
        Activity picker = open(PersonaPickerActivity.class, expectStarted(splash, PersonaPickerActivity.class)).get();
        View zoe = awaitText(picker, "Zoe");
        // Clicking a listed persona opens the set-up screen again, this time filled with that
        // persona's name.
        zoe.performClick();
        Intent edit = expectStarted(picker, SetupPersonaActivityV2.class);
        assertEquals("Zoe", ((EditText) open(SetupPersonaActivityV2.class, edit).get().findViewById(R.id.nameEditText)).getText().toString());

        // the next start: the one persona has no buddy yet, so the buddy picker opens to pick one
        launched.pause().stop().destroy();
        ParentsAreaActivityTest.drain(splash);
        Activity again = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        // Waits until onboarding reaches the ACCOUNT stage, so the buddy picker intent is looked
        // for only once the splash has moved on.
        StartFlow.await(() -> SkyKidsApplication.from(again).getOnboardingState().getStage() == OnboardingState.Stage.ACCOUNT, "not started");
        Activity pick = open(BuddyPickerActivity.class, expectStarted(again, BuddyPickerActivity.class)).get();
        assertEquals(pick.getString(R.string.select_buddy_title), ((TextView) pick.findViewById(R.id.titleTextView)).getText().toString());
        pickBuddy(pick, "CHEEKY");
        // The service text is the failure message, so a missing buddy shows what was actually
        // stored.
        assertTrue(personaService("web-token-new"), personaService("web-token-new").contains("\"buddy\":\"cheeky\""));
    }

    /** On a tablet, with games, the first persona goes on to the grown-ups' permissions, then to the profiles. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheFirstPersonaGoesThroughThePermissionsToTheProfiles() throws Exception {
        ActivityController<SplashActivity> launched = launchAndSignIn("user-new-3");
        Intent setupIntent = expectStarted(launched.get(), SetupPersonaActivityV2.class);
        launched.pause().stop(); // as Android stops it, so that its DRM receiver goes
        Intent result = save(fill(setupIntent, "Max"));
        // The result reaches the stopped splash, which then asks for the permissions screen.
        shadowOf(launched.get()).receiveResult(setupIntent, Activity.RESULT_OK, result);

        Intent permissionsIntent = expectStarted(launched.get(), PermissionsActivity.class);
        Activity permissions = open(PermissionsActivity.class, permissionsIntent).get();
        press(permissions.findViewById(R.id.continueButton));
        awaitFinished(permissions);
        // The permissions screen's own result code and intent are passed on unchanged, so the
        // splash continues to the profiles screen.
        shadowOf(launched.get()).receiveResult(permissionsIntent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());
        Activity profiles = open(EditPersonasActivity.class, expectStarted(launched.get(), EditPersonasActivity.class)).get();
        awaitText(profiles, "Max");
        // The service keeps the name under "displayName", which is what this text match looks for.
        assertTrue(personaService("web-token-new").contains("\"displayName\":\"Max\""));
    }

    /** Opens the set-up screen and fills in the name, a date of birth and a gender. */
    private static SetupPersonaActivityV2 fill(Intent setupIntent, String name) {
        SetupPersonaActivityV2 setup = open(SetupPersonaActivityV2.class, setupIntent).get();
        ((EditText) setup.findViewById(R.id.nameEditText)).setText(name);
        setup.findViewById(R.id.dateOfBirthEditText).performClick();
        // Clicking the date field opens a DatePickerDialog, taken as the latest dialog Robolectric
        // has shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2019, 4, 12);
        // Pressing the positive button accepts the date set on the dialog.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        setup.findViewById(R.id.girlRadioButton).performClick();
        // Idles the main looper so the field listeners have run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }

    /** Saves the set-up screen and returns its OK result. */
    private static Intent save(SetupPersonaActivityV2 setup) throws InterruptedException {
        setup.findViewById(R.id.saveButton).performClick();
        // Saving reaches the persona service, so the test waits for the activity to finish before
        // reading its result.
        awaitFinished(setup);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        return shadowOf(setup).getResultIntent();
    }

    /** Lays the screen out until a view shows the text. */
    public static View awaitText(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        StartFlow.await(() -> {
            // Each poll measures and lays out the decor view at 1080 by 1920, because list views
            // create their item views only during layout; items that arrive later appear on a
            // following poll.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, text + " not shown");
        View view = found.get(0);
        // Climbs to the nearest clickable ancestor, because the matched text usually sits inside a
        // clickable row; if none is clickable, the topmost View reached is returned.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }
}
