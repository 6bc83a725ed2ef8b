package com.welravel.skykids.parents;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.persona.SetupPersonaActivityV2Test.awaitText;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.press;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.avatar.picker.BuddyPicker;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.splash.SplashActivity;

import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sleep mode from the grown-ups area: a persona's schedule is set, stored, and puts the app to sleep at its time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class SleepModeProfilesActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void aScheduleSetForAPersonaIsStoredAndPutsTheAppToSleep() throws Exception {
        ActivityController<SplashActivity> launched = launchAndSignIn("user-kids-1");
        Activity splash = launched.get();
        expectStarted(splash, HomeActivity.class);
        launched.pause().stop().destroy();
        Activity profiles = open(SleepModeProfilesActivity.class, SleepModeProfilesActivity.createIntent(splash)).get();
        View ava = awaitText(profiles, "Ava");
        while (shadowOf(profiles).getNextStartedActivity() != null) ; // splash's own starts
        press(ava);
        Intent editIntent = expectStarted(profiles, EditSleepModeActivity.class);
        Activity edit = open(EditSleepModeActivity.class, editIntent).get();
        edit.findViewById(R.id.switch_sleep_mode).performClick();
        // bedtime an hour ago, waking an hour before that: a schedule across midnight, asleep now
        LocalTime now = LocalTime.now();
        setTime(edit, R.id.textview_parents_area_sleep_time, now.minusHours(1));
        setTime(edit, R.id.textview_parents_area_wake_up_time, now.minusHours(2));
        edit.onBackPressed();
        awaitFinished(edit);
        String stored = edit.getSharedPreferences("sleep_mode_prefs", 0).getString("persona-1", "");
        assertTrue(stored, stored.contains("\"enabled\":true") && stored.contains("\"hour\":" + now.minusHours(1).getHourOfDay()));
        shadowOf(profiles).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(((TextView) profiles.findViewById(R.id.textview_parents_area_sub_title)).getText().toString().contains("Ava"));

        // the app is asleep: the next screen shows the sleep overlay
        Activity buddies = open(BuddyPickerActivity.class, BuddyPickerActivity.getStartIntent(profiles,
                EditSleepModeActivity.getResultPersona(shadowOf(edit).getResultIntent()), BuddyPicker.PickerMode.SWAP, true, BuddyPicker.ExitType.BACKABLE)).get();
        View overlay = buddies.findViewById(R.id.sleepModeOverlayView);
        await(() -> overlay.getVisibility() == View.VISIBLE, "no sleep overlay");
        // its grown-ups button goes through the splash screen to the persona picker in its sleep mode
        while (shadowOf(buddies).getNextStartedActivity() != null) ;
        press(overlay.findViewById(R.id.sleepModeGrownUpsButton));
        Intent picker = expectStarted(open(SplashActivity.class, expectStarted(buddies, SplashActivity.class)).get(), PersonaPickerActivity.class);
        assertEquals(PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY, picker.getSerializableExtra("EXTRA_MODE"));
        Activity sleepPicker = open(PersonaPickerActivity.class, picker).get();
        press(awaitText(sleepPicker, "Ava"));
        assertFalse("a sleeping persona is picked", sleepPicker.isFinishing());
    }

    private static void setTime(Activity edit, int timeView, LocalTime time) throws InterruptedException {
        press(edit.findViewById(timeView));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
