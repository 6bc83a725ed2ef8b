/*
 * Runs the sign-in presenter with the real token service, account repository and SPS client from
 * `StubAccount`, and `RecordingView` standing in for the page. A test posts the login form itself,
 * takes the 302 `Location` and pushes it into `view.urls`, as the page's client would. It then
 * pumps the main looper until the presenter reports an outcome, because results come back through
 * the main-thread scheduler. The sign-in timeout runs on a `TestScheduler` that moves only when
 * the test advances it. `ProcessSingletons` is reset after each test so SPS state does not carry
 * over.
 */
package com.welravel.skykids.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.config.model.Configuration;
import com.welravel.service.token.TokenService;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.account.StubAccount;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import rx.subjects.PublishSubject;
import stubserver.Backends;

/**
 * Sign-in through the presenter, with the app's own token exchange, account and SPS clients
 * against the stand-in server; the test plays the sign-in page's part (it posts the form and hands
 * the page's redirect to the presenter, as the web view's client does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInPresenterTest {

    private final RecordingView view = new RecordingView();
    /**
     * Virtual time: no timeout fires until a test calls `advanceTimeBy`.
     */
    private final TestScheduler timeoutScheduler = new TestScheduler();
    private StubAccount account;
    private Configuration config;
    private AccountRepository accounts;
    private SignInPresenter presenter;

    @Before
    public void setUp() throws Exception {
        account = new StubAccount();
        config = account.config;
        accounts = account.accounts;
        Application context = RuntimeEnvironment.getApplication();
        // Built from the configuration's token exchange settings, so exchanged tokens come from
        // the server the config points at.
        TokenService tokens = new TokenService(new ApiBuilderImpl(config.getTokenExchangeEndpoint()),
                StubSession.headers(config.getTokenExchangeHeaders()), config.getTokenExchangeClientId(),
                config.getTokenExchangeRedirectionUri(), config.isNestedPayloadToken());
        // Every Observable-returning call completes at once without emitting; every other call
        // answers null.
        DrmService drm = (DrmService) Proxy.newProxyInstance(DrmService.class.getClassLoader(),
                new Class<?>[]{DrmService.class},
                (proxy, method, args) -> method.getReturnType() == Observable.class ? Observable.empty() : null);
        // The main-thread scheduler posts results to Robolectric's paused main looper, which is
        // why `awaitMainThread` keeps idling it. The `PERSONA_PICKER_ACTIVITY` destination given
        // here is the one later reported on timeout.
        presenter = new SignInPresenter(view, accounts, account.session.configRepository, drm, account.sps, tokens,
                new ErrorResolver((error, model) -> { }, account.session.configRepository), AndroidSchedulers.mainThread(),
                Schedulers.immediate(), timeoutScheduler, SignInPresenter.SignInDestination.PERSONA_PICKER_ACTIVITY,
                new AnalyticsTracker(context, new DeviceInfo(context), null), new DeviceInfo(context), null, false);
        // Starting the presenter has it set and load the login endpoint, which the first test
        // reads from `loadedUrls`.
        presenter.onLifecycleStart();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the process-wide SPS state left by the test, so the next test's client starts
        // fresh.
        ProcessSingletons.reset();
    }

    @Test
    public void thePagesRedirectSignsInWithTheExchangedToken() throws Exception {
        assertEquals(config.getLoginEndpoint(), view.loadedUrls.get(0));

        view.urls.onNext(submitSignInForm("user-kids-1"));

        awaitMainThread(() -> view.finishedWithSuccess);
        assertTrue(accounts.isSignedIn());
        // The account keeps the token the exchange returned for this user.
        assertEquals("web-token-kids", accounts.getAuthToken());
        assertTrue(accounts.getAccountDetails().toBlocking().first().hasStreamingEntitlement());
    }

    @Test
    public void redirectsTimeoutsAndCancelAreHandledByTheirRules() throws Exception {
        // A sign-in for an unknown user must surface exactly one generic error and leave the
        // account signed out.
        view.urls.onNext(submitSignInForm("nobody"));
        awaitMainThread(() -> view.genericErrors == 1);
        assertFalse(accounts.isSignedIn());

        // A URL that is not the login redirect is simply loaded by the view.
        view.urls.onNext("https://example.com/help");
        assertEquals("https://example.com/help", view.loadedUrls.get(view.loadedUrls.size() - 1));

        // Ten seconds of virtual time pass the timeout, and idling the main looper delivers the
        // error carrying the constructor's destination.
        timeoutScheduler.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignInPresenter.SignInDestination.PERSONA_PICKER_ACTIVITY, view.errorDestination);

        // A redirect carrying error=user_cancel finishes as cancelled, never as success. It is
        // checked with no looper idle, so the redirect is handled as soon as it arrives.
        view.urls.onNext(config.getLoginRedirectionScheme() + "://login?error=user_cancel");
        assertTrue(view.finishedCancelled);
        assertFalse(view.finishedWithSuccess);
    }

    @Test
    public void aSignInAfterAFailedTokenExchangeSucceeds() throws Exception {
        // Answers only the next request to "/token/" with a 503. The retry below then reaches the
        // server's normal handling and must sign in.
        Backends.start().answerNext("/token/", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        view.urls.onNext(submitSignInForm("user-kids-1"));
        awaitMainThread(() -> view.genericErrors == 1);
        assertFalse(view.finishedWithSuccess);

        view.urls.onNext(submitSignInForm("user-kids-1"));
        awaitMainThread(() -> view.finishedWithSuccess);
        assertTrue(accounts.isSignedIn());
    }

    /** Runs the main looper until the condition holds (the clients answer on their own threads). */
    private static void awaitMainThread(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus 10 ms sleeps, about 5 seconds, give the clients' threads
        // time to post back. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Posts the stand-in page's form and returns where the page redirects to. */
    private String submitSignInForm(String username) throws Exception {
        // Redirects are not followed, so the 302 and its Location header can be read and returned
        // instead of being fetched.
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getLoginEndpoint()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("username=" + username + "&password=secret").getBytes(StandardCharsets.UTF_8));
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /**
     * Records the view calls the tests check. `setUrl` stores a URL and `loadUrl` appends whatever
     * is stored, so `loadedUrls` lists each URL in the order the presenter asked for it to be
     * loaded. Only `urls` ever emits; the other event streams never do.
     */
    private static final class RecordingView implements SignInPresenter.SignInView {
        final PublishSubject<String> urls = PublishSubject.create();
        final List<String> loadedUrls = new ArrayList<>();
        String url;
        int genericErrors;
        SignInPresenter.SignInDestination errorDestination;
        boolean finishedWithSuccess;
        boolean finishedCancelled;

        @Override public void fillUsername(String username, String usernameId, String forgottenPasswordId) { }
        @Override public void fillCredentials(SignInCredentials prefilledCredentials) { }
        @Override public void setUrl(String loginEndpoint) { url = loginEndpoint; }
        @Override public void stopLoading() { }
        @Override public void showLoading(boolean visible) { }
        @Override public void showErrorCover(boolean visible) { }
        @Override public void showNextTitle() { }
        @Override public void showGenericError() { genericErrors++; }
        @Override public void hideError() { }
        @Override public void finishWithSuccess() { finishedWithSuccess = true; }
        @Override public boolean canGoBack() { return false; }
        @Override public void goBack() { }
        @Override public void finishCancelled() { finishedCancelled = true; }
        @Override public void loadUrl() { loadedUrls.add(url); }
        @Override public void showError(SignInPresenter.SignInDestination destination) { errorDestination = destination; }
        @Override public Observable<String> urls() { return urls; }
        @Override public Observable<Integer> errorCodes() { return Observable.never(); }
        @Override public Observable<Void> pageFinished() { return Observable.never(); }
        @Override public Observable<Void> closeClicks() { return Observable.never(); }
        @Override public Observable<Void> retryClicks() { return Observable.never(); }
        @Override public Observable<Void> titleClicks() { return Observable.never(); }
        @Override public void finish() { }
    }
}
