/*
 * Moves through the start screens by hand: open builds a screen, the await methods pump the main
 * looper until a screen is started or finishes, and submitSignInPage does the page's work with a
 * direct form post. launchAndSignIn chains these from the launcher through the preview and sign-in
 * screens, passing each result back in the order Android would, so callers get a launcher screen
 * ready to go on as a signed-in user.
 */
package com.welravel.skykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.welravel.skykids.preview.AppPreviewActivity;
import com.welravel.skykids.signin.SignInActivity;
import com.welravel.skykids.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Backends;

/**
 * Test helper: drives the app from its launcher through the start screens as a user would, on the
 * main looper, with the stand-in server; it plays the sign-in page's part.
 */
public final class StartFlow {

    private StartFlow() {
    }

    /** Runs the main looper until the activity starts another one, and returns that intent. */
    public static ShadowActivity.IntentForResult awaitStarted(Activity activity, long timeoutMillis) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult takes the intent out of the queue, so each intent is
        // returned once and a later call waits for a newer one.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null,
                "no screen started after " + activity.getClass().getSimpleName(), timeoutMillis);
        return started[0];
    }

    /** Runs the main looper (background threads answer meanwhile) until the condition holds, for up to 60 seconds (a loaded machine runs the sign-in slowly). */
    public static void await(BooleanSupplier condition, String what) throws InterruptedException {
        await(condition, what, 60000);
    }

    private static void await(BooleanSupplier condition, String what, long timeoutMillis) throws InterruptedException {
        // The deadline is on the wall clock, not on the looper clock that idleFor moves on.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            // idleFor moves the main looper's clock on by 200 ms and runs the tasks due by then;
            // the short sleep then gives background threads real time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The intent the activity started, checked to open the given screen. */
    public static Intent expectStarted(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        Intent intent = awaitStarted(activity, 60000).intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup takes the screen through create, start and resume, so it can be clicked as soon as it
     * is returned.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The page's part: posts the stand-in sign-in form and hands its redirect to the web view's client. */
    public static void submitSignInPage(Activity signIn, String username) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Backends.start().baseUrl() + "/login/").openConnection();
        // The redirect must not be followed, so its Location header can be read and handed on.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("username=" + username + "&password=secret").getBytes(StandardCharsets.UTF_8));
        // Reading a header sends the request and waits for the answer.
        String redirect = connection.getHeaderField("Location");
        assertNotNull(redirect);
        WebView webView = signIn.findViewById(R.id.signInWebView);
        // The app's WebViewClient gets the redirect as if the page had navigated there.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
    }

    /** Runs the main looper until the activity finishes. */
    public static void awaitFinished(Activity activity) throws InterruptedException {
        await(activity::isFinishing, activity.getClass().getSimpleName() + " did not finish");
    }

    /**
     * Launches the app signed out and signs in as the user (a userId of the stand-in SPS accounts)
     * through the app preview and the sign-in page, as a user would; returns the launcher screen,
     * resumed with the preview's result, which goes on to the screen that the account leads to.
     */
    public static ActivityController<SplashActivity> launchAndSignIn(String username) throws Exception {
        ActivityController<SplashActivity> splash = open(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent previewIntent = expectStarted(splash.get(), AppPreviewActivity.class);
        // The preview now covers the launcher screen, so it is paused and stopped as Android
        // would.
        splash.pause().stop();
        Activity preview = open(AppPreviewActivity.class, previewIntent).get();
        // Clicking this view on the preview is what starts the sign-in screen.
        preview.findViewById(R.id.previewGrownUpsYesTextView).performClick();
        Intent signInIntent = expectStarted(preview, SignInActivity.class);
        Activity signIn = open(SignInActivity.class, signInIntent).get();
        submitSignInPage(signIn, username);
        awaitFinished(signIn);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // Results go back from the inside out: the sign-in result to the preview, then whatever
        // result the preview set to the launcher screen.
        shadowOf(preview).receiveResult(signInIntent, Activity.RESULT_OK, null);
        shadowOf(splash.get()).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
        // Restarting and resuming the launcher screen lets it act on the result it has just
        // received.
        return splash.restart().start().resume();
    }
}
