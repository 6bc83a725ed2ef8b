/*
 * Drives the grown-ups area and the screens it opens, under Robolectric, starting from a sign-in
 * through the splash flow. Each test gets a finished splash activity from signedIn and opens each
 * next screen from the intent the previous one started. Results are handed back by hand with
 * receiveResult, because every activity is built on its own. press waits, clicks and idles the
 * main looper. drain empties the started-activity queue so the next expectStarted sees only the
 * start the test caused. Other test classes reuse signedIn, drain and press.
 */
package com.welravel.skykids.parents;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.avatar.world.AvatarWorldActivityTest.personaService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welravel.skykids.persona.SetupPersonaActivityV2Test.awaitText;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.avatar.picker.BuddyPicker;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.preview.AppPreviewActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import java.time.Duration;
import java.util.ArrayList;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The grown-ups area and the screens it opens (profiles, sleep mode, permissions), signed in as user-kids-1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class ParentsAreaActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets process-wide singletons so each test's sign-in starts from nothing.
        ProcessSingletons.reset();
    }

    /** Its buttons open edit personas, sleep mode and (games on) permissions; sign-out, confirmed, restarts signed out. */
    @Test
    public void theButtonsOpenTheirScreensAndSignOutRestartsSignedOut() throws Exception {
        // The splash activity is already destroyed. It serves only as a context for building the
        // next intents.
        Activity splash = signedIn();
        Activity parents = open(ParentsAreaActivity.class,
                ParentsAreaActivity.createIntent(splash, ParentAreaPresenter.ParentAreaMode.NORMAL)).get();

        press(parents.findViewById(R.id.button_edit_personas));
        Activity edit = open(EditPersonasActivity.class, expectStarted(parents, EditPersonasActivity.class)).get();
        // Pressing the persona's tile starts the setup screen in update mode for that persona.
        press(awaitText(edit, "Ava"));
        Intent update = expectStarted(edit, SetupPersonaActivityV2.class);
        Activity setup = open(SetupPersonaActivityV2.class, update).get();
        // Saving without changes still finishes the setup screen with a result, which is handed to
        // the edit screen below.
        setup.findViewById(R.id.saveButton).performClick();
        awaitFinished(setup);
        shadowOf(edit).receiveResult(update, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        // The edit screen's sub-title notice names the persona once the update result arrives.
        assertTrue(((TextView) edit.findViewById(R.id.textview_parents_area_sub_title)).getText().toString().contains("Ava"));
        press(parents.findViewById(R.id.button_sleepmode));
        // Only the start of the sleep mode screen is checked. That screen is exercised in the next
        // test.
        expectStarted(parents, SleepModeProfilesActivity.class);
        // games are on: the permissions button shows, and its screen closes with success on carry on
        press(parents.findViewById(R.id.button_permissions));
        Activity permissions = open(PermissionsActivity.class, expectStarted(parents, PermissionsActivity.class)).get();
        press(permissions.findViewById(R.id.continueButton));
        awaitFinished(permissions);
        // Carrying on from the permissions screen ends it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());

        press(parents.findViewById(R.id.button_sign_out));
        // The confirm dialog's yes button is found by its localized text in the latest dialog's
        // view tree, since it has no id to look up.
        ArrayList<View> yes = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(yes, parents.getString(R.string.general_yes), View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
        // Confirming sign-out starts the splash screen again and finishes the grown-ups area.
        Intent restart = expectStarted(parents, SplashActivity.class);
        assertTrue(parents.isFinishing());
        // The restarted splash, now signed out, goes on to the preview screen instead of home.
        expectStarted(open(SplashActivity.class, restart).get(), AppPreviewActivity.class);
    }

    /** Sleep mode: a persona's schedule, across midnight, is stored and puts the app to sleep. */
    @Test
    public void aScheduleSetForAPersonaIsStoredAndPutsTheAppToSleep() throws Exception {
        Activity profiles = open(SleepModeProfilesActivity.class, SleepModeProfilesActivity.createIntent(signedIn())).get();
        View ava = awaitText(profiles, "Ava");
        // Clears intents queued while loading, so the expectStarted below finds the edit screen's
        // start.
        drain(profiles);
        press(ava);
        Intent editIntent = expectStarted(profiles, EditSleepModeActivity.class);
        Activity edit = open(EditSleepModeActivity.class, editIntent).get();
        // Turning the switch on is needed for the schedule to be stored as enabled.
        edit.findViewById(R.id.switch_sleep_mode).performClick();
        // bedtime an hour ago, waking an hour before that: a schedule across midnight, asleep now
        LocalTime now = LocalTime.now();
        // For example, at 14:30 bedtime is 13:30 and wake-up is 12:30. The window then runs from
        // 13:30 across midnight to 12:30, which includes 14:30. Near midnight LocalTime wraps, and
        // the same holds.
        setTime(edit, R.id.textview_parents_area_sleep_time, now.minusHours(1));
        setTime(edit, R.id.textview_parents_area_wake_up_time, now.minusHours(2));
        // Going back saves the schedule and finishes the screen with the persona in its result.
        edit.onBackPressed();
        awaitFinished(edit);
        // The schedule is stored as JSON under the persona's id in the "sleep_mode_prefs" file.
        // Mode 0 is MODE_PRIVATE.
        String stored = edit.getSharedPreferences("sleep_mode_prefs", 0).getString("persona-1", "");
        // The stored bedtime hour must match the hour that was set, computed the same way from
        // now.
        assertTrue(stored, stored.contains("\"enabled\":true") && stored.contains("\"hour\":" + now.minusHours(1).getHourOfDay()));
        shadowOf(profiles).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(((TextView) profiles.findViewById(R.id.textview_parents_area_sub_title)).getText().toString().contains("Ava"));

        // the app is asleep: the next screen shows the sleep overlay
        Activity buddies = open(BuddyPickerActivity.class, BuddyPickerActivity.getStartIntent(profiles,
                EditSleepModeActivity.getResultPersona(shadowOf(edit).getResultIntent()), BuddyPicker.PickerMode.SWAP, true, BuddyPicker.ExitType.BACKABLE)).get();
        View overlay = buddies.findViewById(R.id.sleepModeOverlayView);
        await(() -> overlay.getVisibility() == View.VISIBLE, "no sleep overlay");
        // its grown-ups button goes through the splash screen to the persona picker in its sleep mode
        drain(buddies);
        press(overlay.findViewById(R.id.sleepModeGrownUpsButton));
        // The overlay's button goes through a fresh splash screen, which then starts the persona
        // picker.
        Intent picker = expectStarted(open(SplashActivity.class, expectStarted(buddies, SplashActivity.class)).get(), PersonaPickerActivity.class);
        // The picker is told to run in its sleep mode overlay mode.
        assertEquals(PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY, picker.getSerializableExtra("EXTRA_MODE"));
        Activity sleepPicker = open(PersonaPickerActivity.class, picker).get();
        press(awaitText(sleepPicker, "Ava"));
        // Picking the sleeping persona leaves the picker open instead of finishing it.
        assertFalse("a sleeping persona is picked", sleepPicker.isFinishing());
    }

    /** Profiles: one is added, then deleted after the confirm dialog, each with its notice. */
    @Test
    public void aProfileIsAddedThenDeleted() throws Exception {
        // A null persona opens the list with none selected. The test waits for the existing
        // persona's tile before using the grid.
        Activity edit = open(EditPersonasActivity.class, EditPersonasActivity.newIntent(signedIn(), (Persona) null)).get();
        awaitText(edit, "Ava");
        drain(edit);
        ViewGroup grid = edit.findViewById(R.id.gridlayout_edit_personas);
        // The grid's last child starts the setup screen with no persona, which the test then fills
        // in as a new profile.
        press(grid.getChildAt(grid.getChildCount() - 1));
        Intent add = expectStarted(edit, SetupPersonaActivityV2.class);
        Activity setup = open(SetupPersonaActivityV2.class, add).get();
        ((EditText) setup.findViewById(R.id.nameEditText)).setText("Ben");
        setup.findViewById(R.id.dateOfBirthEditText).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        setup.findViewById(R.id.boyRadioButton).performClick();
        setup.findViewById(R.id.saveButton).performClick();
        awaitFinished(setup);
        shadowOf(edit).receiveResult(add, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        TextView notice = edit.findViewById(R.id.textview_parents_area_sub_title);
        assertTrue(notice.getText().toString(), notice.getText().toString().contains("Ben"));
        // The new name also reaches the persona service's data for the account's web token, so the
        // add was saved there as well as on screen.
        assertTrue(personaService("web-token-kids").contains("Ben"));

        press(awaitText(edit, "Ben"));
        Intent update = expectStarted(edit, SetupPersonaActivityV2.class);
        Activity remove = open(SetupPersonaActivityV2.class, update).get();
        remove.findViewById(R.id.deleteButton).performClick();
        ArrayList<View> yes = new ArrayList<>();
        // The confirm dialog may appear only after a delay, so the dialog lookup is repeated until
        // a yes button is found.
        await(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(yes, remove.getString(R.string.general_yes), View.FIND_VIEWS_WITH_TEXT);
            return !yes.isEmpty();
        }, "no confirm dialog");
        yes.get(0).performClick();
        awaitFinished(remove);
        shadowOf(edit).receiveResult(update, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        // After deletion the notice must read exactly this text, which builds the message from the
        // removed profile's name.
        assertTrue(notice.getText().toString(), notice.getText().toString().equals("Ben's profile is deleted"));
        assertFalse(personaService("web-token-kids").contains("Ben"));
    }

    /** Signed in as user-kids-1 (one persona, Ava): the launcher screen, once it has started home. */
    public static Activity signedIn() throws Exception {
        // Signs in through the splash flow and waits for it to start HomeActivity.
        ActivityController<SplashActivity> launched = launchAndSignIn("user-kids-1");
        expectStarted(launched.get(), HomeActivity.class);
        // The splash is taken through pause, stop and destroy so it stays inactive. Only its
        // object is kept as a context.
        launched.pause().stop().destroy();
        return launched.get();
    }

    /** Forgets the screens started so far (the splash screen may start home more than once). */
    public static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** A glass button's click, after its press animation's delay and the debouncer's pause. */
    public static void press(View button) throws InterruptedException {
        // Real time passes here; every press in these tests costs at least 600 ms of wall time
        // plus a one-second looper idle.
        Thread.sleep(600);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void setTime(Activity edit, int timeView, LocalTime time) throws InterruptedException {
        // The time text view opens a TimePickerDialog, which is taken as the latest dialog.
        press(edit.findViewById(timeView));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the hour and minute, and the positive button then applies them to the
        // screen.
        picker.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
