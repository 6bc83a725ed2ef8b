package com.welravel.skykids.parents;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.avatar.world.AvatarWorldActivityTest.personaService;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.press;
import static com.welravel.skykids.persona.SetupPersonaActivityV2Test.awaitText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Profiles in the grown-ups area: one is added, then deleted after the confirm dialog, each with its notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class EditPersonasActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void aProfileIsAddedThenDeleted() throws Exception {
        ActivityController<SplashActivity> launched = launchAndSignIn("user-kids-1");
        expectStarted(launched.get(), HomeActivity.class);
        launched.pause().stop().destroy();
        Activity edit = open(EditPersonasActivity.class, EditPersonasActivity.newIntent(launched.get(), (Persona) null)).get();
        awaitText(edit, "Ava");
        while (shadowOf(edit).getNextStartedActivity() != null) ; // splash's own starts
        ViewGroup grid = edit.findViewById(R.id.gridlayout_edit_personas);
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
        assertTrue(personaService("web-token-kids").contains("Ben"));

        press(awaitText(edit, "Ben"));
        Intent update = expectStarted(edit, SetupPersonaActivityV2.class);
        Activity remove = open(SetupPersonaActivityV2.class, update).get();
        remove.findViewById(R.id.deleteButton).performClick();
        ArrayList<View> yes = new ArrayList<>();
        await(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(yes, remove.getString(R.string.general_yes), View.FIND_VIEWS_WITH_TEXT);
            return !yes.isEmpty();
        }, "no confirm dialog");
        yes.get(0).performClick();
        awaitFinished(remove);
        shadowOf(edit).receiveResult(update, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        assertTrue(notice.getText().toString(), notice.getText().toString().matches("Profile settings profile deleted .*Ben.*"));
        assertFalse(personaService("web-token-kids").contains("Ben"));
    }
}
