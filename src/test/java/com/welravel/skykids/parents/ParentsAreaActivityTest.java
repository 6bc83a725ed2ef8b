package com.welravel.skykids.parents;

import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.persona.SetupPersonaActivityV2Test.awaitText;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.preview.AppPreviewActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The grown-ups area, once signed in: its buttons open edit personas, sleep mode and (games on) permissions; sign-out, confirmed, restarts signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class ParentsAreaActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void theButtonsOpenTheirScreensAndSignOutRestartsSignedOut() throws Exception {
        ActivityController<SplashActivity> launched = launchAndSignIn("user-kids-1");
        Activity splash = launched.get();
        expectStarted(splash, HomeActivity.class);
        launched.pause().stop().destroy();
        Activity parents = open(ParentsAreaActivity.class,
                ParentsAreaActivity.createIntent(splash, ParentAreaPresenter.ParentAreaMode.NORMAL)).get();

        press(parents.findViewById(R.id.button_edit_personas));
        Activity edit = open(EditPersonasActivity.class, expectStarted(parents, EditPersonasActivity.class)).get();
        press(awaitText(edit, "Ava"));
        Intent update = expectStarted(edit, SetupPersonaActivityV2.class);
        Activity setup = open(SetupPersonaActivityV2.class, update).get();
        setup.findViewById(R.id.saveButton).performClick();
        awaitFinished(setup);
        shadowOf(edit).receiveResult(update, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertTrue(((TextView) edit.findViewById(R.id.textview_parents_area_sub_title)).getText().toString().contains("Ava"));
        press(parents.findViewById(R.id.button_sleepmode));
        expectStarted(parents, SleepModeProfilesActivity.class);
        // games are on: the permissions button shows, and its screen closes with success on carry on
        press(parents.findViewById(R.id.button_permissions));
        Activity permissions = open(PermissionsActivity.class, expectStarted(parents, PermissionsActivity.class)).get();
        press(permissions.findViewById(R.id.continueButton));
        awaitFinished(permissions);
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());

        press(parents.findViewById(R.id.button_sign_out));
        ArrayList<View> yes = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(yes, parents.getString(R.string.general_yes), View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
        Intent restart = expectStarted(parents, SplashActivity.class);
        assertTrue(parents.isFinishing());
        expectStarted(open(SplashActivity.class, restart).get(), AppPreviewActivity.class);
    }

    /** A glass button's click, after its press animation's delay and the debouncer's pause. */
    public static void press(View button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
