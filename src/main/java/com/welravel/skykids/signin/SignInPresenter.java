/*
 * Runs the web sign-in flow for SignInActivity. On start it points the view at the configured
 * login endpoint, loads it if the device is connected, and arms a ten-second timeout that a
 * finished page cancels. Every URL the WebView tries to open comes back through onRedirect. A URL
 * starting with the redirection scheme is parsed for an auth code, which is exchanged for a token,
 * stored, and followed by profile setup. Any other URL goes through the same connectivity and
 * timeout path. WebView error codes and retry, close and title taps are mapped onto the view's
 * error, finish and title methods.
 */
package com.welravel.skykids.signin;

import android.webkit.WebViewClient;

import com.welravel.service.config.model.ForceUserName;
import com.welravel.service.profile.model.ProfileIdKey;
import com.welravel.service.token.TokenFetcher;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.util.DeviceInfo;

import rx.subscriptions.Subscriptions;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInPresenter extends BasePresenter {

    /**
     * Time a page has to finish loading before the load is stopped and handled as ERROR_TIMEOUT.
     */
    private static final long WEB_VIEW_TIMEOUT_MS = 10000L;

    /**
     * Both values are read from the bootstrap config in the constructor. loginEndpoint is the
     * first page loaded, and redirectionScheme is the prefix that marks a URL as the OAuth
     * callback rather than a page to load.
     */
    private final String redirectionScheme;

    private final String loginEndpoint;

    private final AnalyticsTracker trackingService;

    private final DeviceInfo deviceInfo;

    private final DrmService analytics;

    private final SpsRepository tokenStore;

    private final TokenFetcher tokenService;

    private final ErrorResolver errorHandler;

    private final rx.Scheduler mainScheduler;

    private final rx.Scheduler ioScheduler;

    private final rx.Scheduler timeoutScheduler;

    private final ForceUserName forceUsernameConfig;

    /**
     * Holds the pending timeout and is replaced on every load. It starts empty, so the first
     * unsubscribe in startTimeout does nothing.
     */
    private rx.Subscription retrySubscription = Subscriptions.empty();

    /**
     * Carries auth codes from onRedirect into the token exchange chain. A code emitted while the
     * chain is not subscribed is lost.
     */
    private rx.subjects.PublishSubject<String> authCodeSubject = rx.subjects.PublishSubject.create();

    private final SignInDestination destination;

    /**
     * When true, the page is filled with the account's username and the field is locked. Otherwise
     * prefilledCredentials are entered, if they are non-null.
     */
    private final Boolean forceUsername;

    private final SignInCredentials prefilledCredentials;

    private final AccountRepository accountRepository;

    public enum SignInDestination {
        PARENTS_AREA_ACTIVITY,
        PERSONA_PICKER_ACTIVITY
    }

    private final SignInView view;

    public interface SignInView {

        void fillUsername(String username, String usernameId, String forgottenPasswordId);

        void fillCredentials(SignInCredentials prefilledCredentials);

        void setUrl(String loginEndpoint);

        void stopLoading();

        void showLoading(boolean visible);

        void showErrorCover(boolean visible);

        void showNextTitle();

        void showGenericError();

        void hideError();

        void finishWithSuccess();

        boolean canGoBack();

        void goBack();

        void finishCancelled();

        void loadUrl();

        void showError(SignInDestination destination);

        rx.Observable<String> urls();

        rx.Observable<Integer> errorCodes();

        rx.Observable<Void> pageFinished();

        rx.Observable<Void> closeClicks();

        rx.Observable<Void> retryClicks();

        rx.Observable<Void> titleClicks();

        void finish();
    }

    public SignInPresenter(SignInView view,
                    AccountRepository accountRepository,
                    ConfigRepository configRepository,
                    DrmService analytics,
                    SpsRepository tokenStore,
                    TokenFetcher tokenService,
                    ErrorResolver errorHandler,
                    rx.Scheduler mainScheduler,
                    rx.Scheduler ioScheduler,
                    rx.Scheduler timeoutScheduler,
                    SignInDestination destination,
                    AnalyticsTracker trackingService,
                    DeviceInfo deviceInfo,
                    SignInCredentials prefilledCredentials,
                    Boolean forceUsername) {
        this.view = view;
        this.accountRepository = accountRepository;
        // The config values are captured once and stay fixed for the presenter's lifetime because
        // the fields are final.
        loginEndpoint = configRepository.getBootstrapConfig().getLoginEndpoint();
        redirectionScheme = configRepository.getBootstrapConfig().getLoginRedirectionScheme();
        this.analytics = analytics;
        this.tokenStore = tokenStore;
        this.tokenService = tokenService;
        this.errorHandler = errorHandler;
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.timeoutScheduler = timeoutScheduler;
        this.destination = destination;
        this.trackingService = trackingService;
        this.deviceInfo = deviceInfo;
        this.forceUsernameConfig = configRepository.getBootstrapConfig().getLoginFormElements();
        this.prefilledCredentials = prefilledCredentials;
        this.forceUsername = forceUsername;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // setUrl must come before checkConnectivity, which loads whatever URL the view currently
        // holds.
        view.setUrl(loginEndpoint);
        checkConnectivity();

        unsubscribeOnStop(view.urls().subscribe(this::onRedirect));
        unsubscribeOnStop(view.errorCodes().subscribe(this::onErrorCode));
        unsubscribeOnStop(view.pageFinished().subscribe(aVoid -> updateLoginForm(forceUsername)));
        // Token chain: show the spinner, then exchange the code through switchMap, so a newer code
        // cancels an exchange still in flight. Errors are reported, the token is stored and the
        // activity finished, and then the profile is initialised. The activity therefore finishes
        // before initProfile completes. retry resubscribes after any error, so onError shows the
        // generic screen while later codes are still handled.
        unsubscribeOnStop(authCodeSubject.doOnNext(s -> view.showLoading(true))
                .subscribeOn(ioScheduler)
                .switchMap(TokenExchangeFunc.create(tokenService))
                .observeOn(mainScheduler)
                .doOnError(ThrowableReportAction.create(errorHandler))
                .doOnNext(token -> onTokenReceived((String) token))
                .switchMap(s -> accountRepository.initProfile())
                .observeOn(mainScheduler)
                .doOnError(error -> onError((Throwable) error))
                .retry()
                .subscribe(aVoid -> {
                    // Runs after initProfile emits. Profile ids are read from the account
                    // repository and set on the tracking and analytics services, and then the
                    // spinner is hidden.
                    trackingService.setVisitorId(accountRepository.getProfileId(ProfileIdKey.TRACKING_ID));
                    analytics.setConvivaUserId(accountRepository.getProfileId(ProfileIdKey.CONVIVA));
                    view.showLoading(false);
                }, error -> onError((Throwable) error)));

        // Close taps call finish directly without setResult, unlike back handling, which goes
        // through finishCancelled.
        unsubscribeOnStop(view.closeClicks().subscribe(aVoid -> view.finish()));
        unsubscribeOnStop(view.retryClicks().subscribe(aVoid -> onRetry()));
        // Title taps are collected per second; two or more show the next title
        unsubscribeOnStop(view.titleClicks()
                .buffer(1000L, TimeUnit.MILLISECONDS, timeoutScheduler)
                .filter(clicks -> clicks.size() >= 2)
                .observeOn(mainScheduler)
                .subscribe(clicks -> view.showNextTitle()));

    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        view.stopLoading();
    }

    private void onError(Throwable error) {
        // Resolves the error first, then replaces the page with the generic error screen.
        errorHandler.resolve(error);
        view.showGenericError();
    }

    private void onRedirect(String url) {
        if (url.startsWith(redirectionScheme)) {
            String authCode = extractAuthCode(url);
            if (authCode != null) {
                authCodeSubject.onNext(authCode);
            } else {
                String error = extractQueryParam(url, "error");
                if (isUserCancelled(error)) {
                    onBack();
                } else if (isTermsNotAccepted(error)) {
                    view.loadUrl();
                } else {
                    view.showGenericError();
                }
            }
        } else {
            view.setUrl(url);
            checkConnectivity();
        }
    }

    private boolean isUserCancelled(String error) {
        return "user_cancel".equals(error);
    }

    private boolean isTermsNotAccepted(String error) {
        return "tc_not_accepted".equals(error);
    }

    /**
     * Prefers the code parameter and falls back to access_token, so a callback carrying either one
     * reaches the token exchange.
     */
    private String extractAuthCode(String url) {
        String code = extractQueryParam(url, "code");
        if (code == null) {
            code = extractQueryParam(url, "access_token");
        }
        return code;
    }

    private void onTokenReceived(String token) {
        // The token is stored in both tokenStore and accountRepository. deactivateDevice is then
        // subscribed and left to run before sign-in is marked successful and the activity
        // finishes.
        tokenStore.saveWebOAuthToken(token);
        accountRepository.saveOAuthToken(token);
        unsubscribeOnStop(analytics.deactivateDevice().subscribe());

        accountRepository.setSignInSuccessful();
        view.finishWithSuccess();
    }

    private void onErrorCode(int errorCode) {
        // Only connection-level failures get the destination-specific network screen, and for the
        // parents area they are also tracked as a warning. Any other WebViewClient code shows the
        // generic error.
        switch (errorCode) {
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
                if (destination == SignInDestination.PARENTS_AREA_ACTIVITY) {
                    trackingService.trackParentSignInWarning();
                }
                view.showError(destination);
                break;
            default:
                view.showGenericError();
        }
    }

    /**
     * Public so the activity's back press can call it. WebView history is popped before the screen
     * is cancelled.
     */
    public void onBack() {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            view.finishCancelled();
        }
    }

    private void onRetry() {
        // The cover stays up until updateLoginForm removes it after the next page finishes.
        // hideError stops loading, so it must run before checkConnectivity starts the new load.
        view.showErrorCover(true);
        view.hideError();
        checkConnectivity();
    }

    /**
     * Runs on every page finish, so the fill script is injected into each loaded page, not only
     * the login form. It then clears the cover and spinner and cancels the load timeout.
     */
    private void updateLoginForm(boolean forceUsername) {
        if (forceUsername) {
            view.fillUsername(accountRepository.getUserName(), forceUsernameConfig.getUsernameId(), forceUsernameConfig.getForgottenRowId());
        } else if(prefilledCredentials != null) {
            view.fillCredentials(prefilledCredentials);
        }
        view.showErrorCover(false);
        view.showLoading(false);
        retrySubscription.unsubscribe();
    }

    private void checkConnectivity() {
        // An offline device gets the network error screen at once, with no load and no timeout
        // armed.
        if (deviceInfo.isConnected()) {
            view.loadUrl();
            startTimeout();
        } else {
            view.showError(destination);
        }
    }

    private void startTimeout() {
        // Cancelling the earlier timer means only the latest load is timed. After 10 s on the
        // timeout scheduler, the tick moves to the main thread, stops the WebView and is handled
        // like a WebView timeout error.
        retrySubscription.unsubscribe();
        retrySubscription = rx.Observable.timer(WEB_VIEW_TIMEOUT_MS, TimeUnit.MILLISECONDS, timeoutScheduler)
                .observeOn(mainScheduler)
                .doOnError(ThrowableLogAction.create(errorHandler))
                .subscribe(tick -> {
                    view.stopLoading();
                    onErrorCode(WebViewClient.ERROR_TIMEOUT);
                });
        unsubscribeOnStop(retrySubscription);
    }

    private String extractQueryParam(String url, String key) {
        Pattern pattern = Pattern.compile(key + "=(.*?)(&|$)");
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
