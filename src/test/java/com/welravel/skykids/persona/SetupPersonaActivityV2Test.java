package com.welravel.skykids.persona;

import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.parents.EditPersonasActivity;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First run, from the launcher: an account without personas sets up its first one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class SetupPersonaActivityV2Test {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void theFirstPersonaIsCheckedThenSaved() throws Exception {
        Activity splash = launchAndSignIn("user-new-3").get();
        Intent setupIntent = expectStarted(splash, SetupPersonaActivityV2.class);
        SetupPersonaActivityV2 setup = open(SetupPersonaActivityV2.class, setupIntent).get();
        EditText name = setup.findViewById(R.id.nameEditText);

        name.setText("Zoe");
        setup.findViewById(R.id.dateOfBirthEditText).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2019, 4, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        setup.findViewById(R.id.girlRadioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.findViewById(R.id.saveButton).isEnabled());
        name.setText(" ");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setup.findViewById(R.id.saveButton).isEnabled());

        name.setText("Zoe");
        setup.findViewById(R.id.saveButton).performClick();
        awaitFinished(setup);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        Intent result = shadowOf(setup).getResultIntent();
        assertEquals("Zoe", SetupPersonaActivityV2.getPersonaOperationFromIntent(result).getPersona().getName());

        // then the grown-ups' permissions, for the new persona
        shadowOf(splash).receiveResult(setupIntent, Activity.RESULT_OK, result);
        Intent permissionsIntent = expectStarted(splash, PermissionsActivity.class);
        Activity permissions = open(PermissionsActivity.class, permissionsIntent).get();
        permissions.findViewById(R.id.continueButton).performClick();
        awaitFinished(permissions);
        assertEquals("Zoe", PermissionsActivity.getPersona(shadowOf(permissions).getResultIntent()).getName());
        shadowOf(splash).receiveResult(permissionsIntent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());
        expectStarted(splash, EditPersonasActivity.class);
    }
}
