/*
 * Drives SplashActivity from a launcher intent through the app's start under Robolectric.
 * StartFlow's helpers open activities, run the main looper and return the next started intent,
 * while Backends answers or fails the server calls the start makes. Each test follows one route:
 * sign-in through the preview to home, the entitlement failure, a cancelled sign-in, start-up
 * errors shown as dialogs, a forced upgrade, persona-based destinations and catalogue deep links.
 * ProcessSingletons and the analytics visitor id are reset first, since both outlive a single
 * test.
 */
package com.welravel.skykids.splash;

import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.sky.vault.cipher.CryptoHelper;
import com.welravel.skykids.R;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.entitlement.EntitlementFailureActivity;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.preview.AppPreviewActivity;
import com.welravel.skykids.signin.SignInActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Backends;

/**
 * The start, from the launcher, in Robolectric against the stand-in server: loading, sign-in
 * through the app preview, the subscription check, errors at start and the routes to the first
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the process singletons so each test begins as a fresh process would.
        ProcessSingletons.reset();
        // a fresh process: no analytics visitor id yet (the SDK keeps it statically across tests)
        com.adobe.mobile.Config.setUserIdentifier(null);
    }

    @Test
    public void signedOutLaunchSignsInThroughThePreviewAndOpensHome() throws Exception {
        // launchAndSignIn returns the splash's controller once this user has signed in. get()
        // gives the activity whose next started intent is checked.
        Activity splash = launchAndSignIn("user-kids-1").get();

        // The phone HomeActivity, since this class sets no tablet qualifiers.
        expectStarted(splash, com.welravel.skykids.home.phone.HomeActivity.class);
    }

    @Test
    public void anAccountWithoutStreamingGetsTheEntitlementFailureWhichSignsOut() throws Exception {
        Activity splash = launchAndSignIn("user-lapsed-2").get();

        // expectStarted returns the intent the splash started, and open uses it so the failure
        // screen gets the same extras.
        Activity failure = open(EntitlementFailureActivity.class, expectStarted(splash, EntitlementFailureActivity.class)).get();
        // Only checks that some message is shown, not its wording.
        assertTrue(((TextView) failure.findViewById(R.id.entitlementsTextView)).getText().length() > 0);
        failure.findViewById(R.id.signOutButton).performClick();
        // Signing out sends the user back to the splash, to start again.
        expectStarted(failure, SplashActivity.class);
    }

    private static Activity launch() {
        // The same MAIN/LAUNCHER intent a launcher sends, with no sign-in step on the way.
        return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    @Test
    public void aCancelledSignInFinishesTheApp() throws Exception {
        Activity splash = launch();
        Intent previewIntent = expectStarted(splash, AppPreviewActivity.class);
        Activity preview = open(AppPreviewActivity.class, previewIntent).get();
        // The grown-ups' yes leads on to the sign-in page.
        preview.findViewById(R.id.previewGrownUpsYesTextView).performClick();
        Intent signInIntent = expectStarted(preview, SignInActivity.class);
        Activity signIn = open(SignInActivity.class, signInIntent).get();

        // back on the sign-in page, with no web history behind it
        signIn.onBackPressed();
        // With no web history, back finishes the sign-in page with RESULT_CANCELED instead of
        // going back a page.
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        // Results are handed up by hand at each step: sign-in's cancel goes to the preview, then
        // the preview's own result code goes to the splash.
        shadowOf(preview).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
        assertTrue(preview.isFinishing());
        shadowOf(splash).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
        // The cancel reaches the splash and it finishes too, which closes the app.
        assertTrue(splash.isFinishing());
    }

    /** Runs the main looper until a dialog shows; returns it, its body checked. */
    private static Dialog awaitDialog(String body) throws InterruptedException {
        // Both checks are needed, since the latest dialog may exist but already be dismissed.
        StartFlow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no dialog shown");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Compares the body text view's whole string, so any other message fails here.
        assertEquals(body, ((TextView) dialog.findViewById(R.id.bodyTextView)).getText().toString());
        return dialog;
    }

    @Test
    public void aServerFailureAtStartClosesTheAppAndANetworkFailureIsRetried() throws Exception {
        // a server error, with no stored config to fall back on: the resolver's temporary-problem
        // message, whose button closes the app
        Backends.start().answerNext("/gb/sky/", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        Activity splash = launch();
        // The temporary-problem dialog's positive button closes the app, which awaitFinished waits
        // for.
        awaitDialog(splash.getString(R.string.error_generic_body_temporary_problem)).findViewById(R.id.positiveButton).performClick();
        awaitFinished(splash);

        // no network: the resolver's no-connection message, whose button tries again
        Backends.start().setOnline(false);
        splash = launch();
        Dialog noNetwork;
        // The finally puts the server back online even if the dialog never shows, so a failed wait
        // cannot leave later tests offline.
        try {
            noNetwork = awaitDialog(splash.getString(R.string.error_no_internet_body));
        } finally {
            Backends.start().setOnline(true);
        }
        // Pressed after coming back online, so the retried start gets through to the preview.
        noNetwork.findViewById(R.id.positiveButton).performClick();
        expectStarted(splash, AppPreviewActivity.class);
    }

    @Test
    public void aForcedUpgradeLeadsToTheStore() throws Exception {
        // Takes the live config, raises minVersion from 1 to 99, and encodes it with CryptoHelper
        // in the form the start reads from the server.
        byte[] config = new CryptoHelper(RuntimeEnvironment.getApplication()).encode(
                Backends.start().dataText("config/live.json").replace("\"minVersion\": \"1\"", "\"minVersion\": \"99\""));
        Backends.start().answerNext("/gb/sky/", call -> {
            call.respond(200, "application/octet-stream", config);
            return true;
        });
        Activity splash = launch();
        awaitDialog("Please update the app").findViewById(R.id.positiveButton).performClick();
        // awaitStarted waits up to 5000 ms for the store intent, whose data names this package.
        assertEquals("market://details?id=" + splash.getPackageName(), StartFlow.awaitStarted(splash, 5000).intent.getDataString());
        // The splash closes once it has sent the user to the store.
        assertTrue(splash.isFinishing());
    }

    /** The stand-in persona store's next list. */
    private static void answerPersonas(String list) {
        Backends.start().answerNext("/personastore/personas", call -> {
            // Wraps the given array in a personas object, so callers pass only the JSON array.
            call.respond(200, "application/vnd.persona.v1+json", "{\"personas\": " + list + "}");
            return true;
        });
    }

    @Test
    public void anAccountWithoutPersonasGoesToPersonaSetup() throws Exception {
        // An empty array stands for an account with no personas.
        answerPersonas("[]");
        expectStarted(launchAndSignIn("user-kids-1").get(), SetupPersonaActivityV2.class);
    }

    @Test
    public void severalPersonasTheSleepModeAndTheGrownUpsDestinationsGoToThePicker() throws Exception {
        String one = Backends.start().dataText("personas.json").trim();
        // Builds a two-item array from the one-item file. It joins the first copy without its
        // closing bracket, a comma, and a second copy without its opening bracket, with persona-1
        // renamed persona-2. For example, [A] becomes [A,A'].
        answerPersonas(one.substring(0, one.length() - 1) + "," + one.substring(1).replace("persona-1", "persona-2"));
        ActivityController<SplashActivity> home = launchAndSignIn("user-kids-1");
        Intent picker = expectStarted(home.get(), PersonaPickerActivity.class);
        assertEquals(PersonaPicker.PickerMode.UNSPECIFIED, picker.getSerializableExtra("EXTRA_MODE"));
        home.pause();

        // A splash opened for the PROFILE_PICKER destination starts the picker in sleep-mode
        // overlay mode, not UNSPECIFIED.
        ActivityController<SplashActivity> sleepMode = open(SplashActivity.class, SplashActivity.createIntent(
                RuntimeEnvironment.getApplication(), SplashActivity.Destination.PROFILE_PICKER));
        picker = expectStarted(sleepMode.get(), PersonaPickerActivity.class);
        assertEquals(PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY, picker.getSerializableExtra("EXTRA_MODE"));
        sleepMode.pause();
        // the grown-ups' destination: on a phone, the picker with editable profiles
        picker = expectStarted(open(SplashActivity.class, SplashActivity.createIntent(RuntimeEnvironment.getApplication(),
                SplashActivity.Destination.PARENTS_AREA)).get(), PersonaPickerActivity.class);
        // EXTRA_BUTTONS comes back as an array, hence the cast to Object[] before searching it.
        assertTrue(Arrays.asList((Object[]) picker.getSerializableExtra("EXTRA_BUTTONS")).contains(PersonaPicker.PickerButton.EDITABLE_PROFILES));
    }

    private static Intent deepLink(String url) {
        // The catalogue URL is encoded so its own colon, slashes and query stay inside the url
        // parameter. The header key and value travel as separate parameters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("skykids://catalogue?url=" + Uri.encode(url) + "&headerKey=X-Preview&headerVal=1"));
    }

    @Test
    public void aDeepLinkIsTakenOnlyToAnApprovedCatalogueEndpoint() throws Exception {
        // an endpoint that the config does not approve: the error dialog (the start goes on)
        Activity splash = open(SplashActivity.class, deepLink("https://elsewhere.example/pcms")).get();
        awaitDialog(splash.getString(R.string.error_generic_body_temporary_problem));

        // Clears the remembered dialog, so assertNull below only sees dialogs from the second
        // launch.
        ShadowDialog.reset();
        // The server's own base URL with the preview path is an approved endpoint, so the start
        // goes on to the preview without a dialog.
        splash = open(SplashActivity.class, deepLink(Backends.start().baseUrl() + "/pcms-preview")).get();
        expectStarted(splash, AppPreviewActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
