/*
 * Runs the splash screen's startup sequence as one RxJava chain and then routes the user onward.
 * The chain starts from sounds.getLoaded() and does these steps in order: fetch config, check for
 * a required upgrade, initialise DRM, track the device, run migrations, sign in, register the
 * device and load personas. After the minimum display time it navigates by persona count and
 * destination. Failures go to handleError, which shows dedicated screens or one error dialog at a
 * time. onErrorModel then retries, asks for login or finishes. Every subscription shares one
 * CompositeSubscription, and splashState records how far loading got so that a later start can
 * skip restarting.
 */
package com.welravel.skykids.splash;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.migration.MigrationService;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.OnboardingState;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.di.AnalyticsModule;
import com.welravel.skykids.common.di.AppModule;
import com.welravel.skykids.common.di.CrashReportingModule;
import com.welravel.skykids.common.di.ServiceLocator;
import com.welravel.skykids.common.di.ServiceModule;
import com.welravel.skykids.common.di.SpsModule;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.download.storage.PropertiesWriter;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.common.error.SpsError2;
import com.welravel.skykids.common.error.Type;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.VersionProvider;

import rx.Subscription;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashPresenter extends BasePresenter {

    // Minimum time (ms) to display the splash
    private final long minDisplayTime;

    private final Analytics sounds;
    private final ConfigRepository configRepository;
    private final VersionProvider versionProvider;
    private final ServiceLocator serviceLocator;
    private final ServiceModule serviceModule;
    private final SpsModule spsModule;
    private final AppModule appModule;
    private final PropertiesWriter userPropsWriter;
    private final CrashReportingModule crashReporter;
    private final ErrorResolver errorMapper;
    /**
     * Decides whether the download queue is built during loading and whether proceedWithPersona
     * opens the profile.
     */
    private final boolean phone;
    private final FeatureToggle featureFlags;
    private final SplashActivity.LaunchMode launchMode;
    private final SplashActivity.Destination destination;

    private final SplashView view;

    private final rx.Scheduler backgroundScheduler;
    private final rx.Scheduler mainScheduler;

    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Reset on each lifecycle start that restarts loading; remainingDelayMs measures the minimum
     * display time from it.
     */
    private long startTime;
    /**
     * Set as soon as an error dialog is scheduled and cleared by onErrorModel or onErrorDismissed;
     * while set, showError drops further errors.
     */
    private boolean errorPending;

    /**
     * Null until the sign-in step of startLoading runs; refreshPersonas and reloadPersonas
     * dereference it.
     */
    private SplashSignInController signInController;
    /**
     * Stage moves NONE (constructor) to SERVICES (after migrations) to ACCOUNT (after personas
     * load); onLifecycleStart reads it.
     */
    private final OnboardingState splashState;
    private final AnalyticsModule analyticsModule;
    /**
     * Static, so the first-run tour shows at most once per process, even across presenter
     * instances.
     */
    private static boolean firstRunShown;

    public SplashPresenter(
            SplashView view,
            Analytics sounds,
            ConfigRepository configRepository,
            VersionProvider versionProvider,
            ServiceLocator serviceLocator,
            ServiceModule serviceModule,
            SpsModule spsModule,
            AppModule appModule,
            PropertiesWriter userPropsWriter,
            ErrorResolver errorMapper,
            SplashActivity.LaunchMode launchMode,
            SplashActivity.Destination destination,
            FeatureToggle featureFlags,
            OnboardingState splashState,
            CrashReportingModule crashReporter,
            rx.Scheduler backgroundScheduler,
            rx.Scheduler mainScheduler,
            AnalyticsModule analyticsModule,
            boolean phone)
    {
        this.view = view;
        this.sounds = sounds;
        this.configRepository = configRepository;
        this.versionProvider = versionProvider;
        this.serviceLocator = serviceLocator;
        this.serviceModule = serviceModule;
        this.spsModule = spsModule;
        this.appModule = appModule;
        this.userPropsWriter = userPropsWriter;
        this.errorMapper = errorMapper;
        this.launchMode = launchMode;
        this.destination = destination;
        this.featureFlags = featureFlags;
        this.splashState = splashState;
        this.crashReporter = crashReporter;
        this.backgroundScheduler = backgroundScheduler;
        this.mainScheduler = mainScheduler;
        this.analyticsModule = analyticsModule;
        this.phone = phone;
        startTime = new Date().getTime();

        // Clearing happens in the constructor, before any fetchConfig call, so a clean launch
        // never reuses stored config.
        if (launchMode == SplashActivity.LaunchMode.CLEAN) {
            configRepository.clearConfig();
        }

        // Only a clean launch to HOME holds the splash: 6000 ms; every other case is 0, so delayed
        // actions wait only for the scheduler hop.
        if(launchMode == SplashActivity.LaunchMode.CLEAN && destination == SplashActivity.Destination.HOME){
            minDisplayTime = TimeUnit.SECONDS.toMillis(6);
        }else{
            minDisplayTime =  0;
        }

        // Resetting to NONE makes the stage check in onLifecycleStart pass on the first start.
        splashState.setStage(OnboardingState.Stage.NONE);

    }


    // LIFE CYCLE ===========================================================

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // during a clean sequence, if we're coming back from the Service Area,
        // then we should not restart the tasks.
        if (splashState.getStage().ordinal() <= OnboardingState.Stage.SERVICES.ordinal())  {
            // Restarting the clock means the minimum display time counts from this start, not from
            // construction.
            startTime = new Date().getTime();
            startLoading();
        }
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        // clear() unsubscribes the loading chain and any pending delayed actions but, unlike
        // unsubscribe(), leaves the composite usable for the next startLoading.
        subscriptions.clear();
    }

    @Override
    public void onLifecycleDestroy(){
        super.onLifecycleDestroy();
        subscriptions.clear();
    }

    private void addSubscription(Subscription k1) {
        subscriptions.add(k1);
    }

    // LOADING ==============================================================

    private void startLoading() {
        // Cancels any earlier run, including pending delayed navigation or error actions, so a
        // retry from onErrorModel never leaves two chains running.
        subscriptions.clear();

        // Each switchMap drops the previous inner stream when a new item arrives. An error at any
        // step ends the whole chain and reaches handleError.
        addSubscription(
            sounds.getLoaded()

            // Fetch the config
            .switchMap(ignored -> configRepository.fetchConfig())
            .observeOn(mainScheduler)

            .doOnError(ErrorReporter.create(errorMapper))
            .subscribeOn(backgroundScheduler)

            // Check for compatibility of the app
            .switchMap(ignored -> {
                    // Read only after fetchConfig has emitted, so it reflects the freshly fetched
                    // config.
                    Configuration bootstrapConfig = configRepository.getBootstrapConfig();
                    if (bootstrapConfig.isUpgradeAvailable(versionProvider.getVersion())) {
                        // Skips every later step; handleError recognises this type and shows the
                        // upgrade dialog with the message.
                        return rx.Observable.error(new UpgradeRequiredException(bootstrapConfig.getUpgradeMessage()));
                    }
                    else {
                        // Update crash reporting configuration
                        crashReporter.setDevEndpoint(bootstrapConfig.getDevCrashReportingEndpoint());
                        crashReporter.setProdEndpoint(bootstrapConfig.getProdCrashReportingEndpoint());
                        crashReporter.setEnabled(bootstrapConfig.isCrashReportingEnabled());
                        // Starts a separate subscription that is not part of this chain, so its
                        // errors go to handleError independently.
                        loadProperties();
                        storeUserProps(bootstrapConfig);

                        final DrmService drmService = serviceLocator.getDrmService();

                        // If initialize completes without emitting, switchIfEmpty calls
                        // view.showContent and emits one placeholder so the chain continues. If
                        // initialize emits, showContent is not called.
                        return drmService.initialize()
                                .switchIfEmpty(
                                        rx.Observable.create((rx.Observable.OnSubscribe<kotlin.Unit>) subscriber -> {
                                            view.showContent(drmService);
                                            // The emitted value is ignored downstream; it only has
                                            // to exist so the following switchMap fires.
                                            subscriber.onNext(null);
                                            subscriber.onCompleted();
                                        })
                                );
                    }
            })

            // Register the tracker
            .doOnNext(ignored -> analyticsModule.getComscore())

            // Get the DRM device ID (after initializing the DRM service)
            .switchMap(ignored -> serviceLocator.getDrmService().getUniqueDeviceIdentifier())

            // Track the DRM device ID
            .switchMap(
                deviceId -> {
                    // A server timestamp slower than 20 s makes trackEvent fail with a timeout,
                    // which ends the chain.
                    return trackEvent(deviceId);
                }
            )
            .switchMap(ignored -> {
                // Migrations run only after tracking; the chain waits for migrate() to emit before
                // continuing.
                return checkFirstRun();
            })

            .doOnNext(ignored -> {
                    // Set after migrations. Because onLifecycleStart restarts for any stage up to
                    // and including SERVICES, loading is rerun until personas have loaded.
                    splashState.setStage(OnboardingState.Stage.SERVICES);
                })

            .doOnNext (ignored -> {
                    // Build the play repository
                    serviceModule.getPlayRepository();
                })

            //  Sign in user
            .switchMap( ignored -> {
                    // A new controller is made on every run. On a clean launch its session is
                    // cleared first so sign-in does not reuse an earlier session.
                    signInController = appModule.createSplashSignInController();
                    if (launchMode == SplashActivity.LaunchMode.CLEAN) {
                        signInController.clearSession();
                    }
                    return signInController.signInAndInitProfile();
                })

            // Register the device
            .switchMap(ignored -> spsModule.getSpsService().getDownloadInitTokenOrEmpty())
            .switchMap(details -> serviceLocator.getDrmService().activateDevice(details))

            .doOnNext(ignored -> {
                    // Init the download queue
                    if (phone) {
                        // Built only on phones.
                        serviceModule.getDownloadQueue();
                    }
                })

            // Get the personas available for the user
            .switchMap(ignored -> signInController.loadPersonas())
            .doOnNext(personas -> splashState.setStage(OnboardingState.Stage.ACCOUNT))

            // Show the setup flow
            .subscribe(personas -> runAfterMinimumDelay(() -> navigateByPersonas(personas)), this::handleError)
        );
    }

    /**
     * Each item from migrate() is passed through unchanged; the tour check runs on each emission
     * but shows once per process.
     */
    private rx.Observable<Void> checkFirstRun() {
        final MigrationService mgr = this.appModule.createMigrationService();
        return mgr.migrate()
                .doOnNext((v) -> {
                    // if the migrations require a restart, show the first run animation.
                    if (mgr.isRestartRequired() && !firstRunShown) {
                        view.showFirstRunTour();
                        // Set after showing so later emissions, or later presenters, skip the
                        // tour.
                        firstRunShown = true;
                    }
                });
    }

    /**
     * Asynchronously registers the device, giving up after 20 seconds.
     */
    private rx.Observable<Void> trackEvent(String drmSerialNumber) {
        // capture the current time
        return serviceLocator.createRegionTimeService().getServerTimestamp()
                .doOnNext(
                        // post the event
                        time -> spsModule.init(
                                configRepository.getBootstrapConfig(), drmSerialNumber, time
                        )
                )
                .timeout(20000, TimeUnit.MILLISECONDS)
                .map(ignored -> null)
                ;
    }

    // PROPERTIES ===========================================================

    private void loadProperties() {
        // The filter passes an item only when isAnyNullOrEmpty is false for its endpoint, key and
        // value. Each passing item becomes a one-entry map of key to value, which is sent with its
        // endpoint to setPcmsEndpoint. Failures go to handleError, so they can raise the same
        // error dialog as the main chain.
        unsubscribeOnStop(
            // Load config from the view
            view.loadContent().observeOn(mainScheduler)
                .filter(p -> !ListExtensionsKt.isAnyNullOrEmpty(kotlin.collections.CollectionsKt.listOf(new String[]{p.getEndpoint(), p.getKey(), p.getValue()})))
                .switchMap(p -> {
                    Map<String, String> props = new HashMap<>();
                    props.put(p.getKey(), p.getValue());
                    return configRepository.setPcmsEndpoint(p.getEndpoint(), props);
                })
                .subscribe(ignored -> {
                    },
                    this::handleError)
        );
    }

    // UTILS ================================================================

    @SuppressWarnings("ThrowableInstanceNeverThrown")
    private void handleError(Throwable e) {
        // Upgrade, not-signed-in and no-entitlement failures each get their own screen after the
        // minimum delay. Any other failure is mapped to an ErrorModel and shown as a dialog.
        if (e instanceof UpgradeRequiredException) {
            UpgradeRequiredException exception = (UpgradeRequiredException) e;
            runAfterMinimumDelay(() -> view.showUpgradeDialog(exception.upgradeMessage));
        }
        else if (e instanceof SplashSignInController.NotSignedInException) {
            runAfterMinimumDelay(AppPreviewAction.create(view));
        }
        else if (e instanceof SplashSignInController.NoEntitlementException) {
            runAfterMinimumDelay(EntitlementFailureAction.create(view));
        }
        else {
            showError(mapError(e));
        }
    }

    private ErrorModel mapError(Throwable e) {
        // Example: an SPS error named SPS_AUTHENTICATION is returned as resolved; any other SPS
        // name becomes retryable. valueOf requires the name to match an SpsError2 constant.
        ErrorModel error = errorMapper.resolve(e);

        if (error.getType() == Type.SPS) {
            SpsError2 spsError = SpsError2.valueOf(error.getName());
            if (spsError != SpsError2.SPS_AUTHENTICATION) {
                error = error.toRetryable();
            }
        }
        return error;
    }

    private void showError(ErrorModel error) {
        // An IGNORED error never shows and does not set errorPending. Only the first other error
        // is shown until the flag clears.
        if (!errorPending && error.getType() != Type.IGNORED) {
            runAfterMinimumDelay(() -> {
                    view.show(error);
                    sounds.playFatalError();
            });
            // Set right away, not inside the delayed action, so errors arriving during the delay
            // are already dropped.
            errorPending = true;
        }
    }

    /**
     * The wait runs on the background scheduler and the action runs on the main scheduler. The
     * subscription joins the shared composite, so stop or a reload cancels an action that has not
     * run yet.
     */
    private void runAfterMinimumDelay(rx.functions.Action0 action) {
        addSubscription(
            rx.Observable.just((Object) null)
                .delay(remainingDelayMs(), TimeUnit.MILLISECONDS, backgroundScheduler)
                .observeOn(mainScheduler)
                .doOnError(ErrorAction.create(errorMapper))
                .subscribe(ignored -> action.call())
        );
    }

    private int remainingDelayMs() {
        // Example: minDisplayTime 6000 and elapsed 2500 gives 3500 ms; elapsed 7000 gives max(0,
        // -1000) = 0, so the action runs at once.
        int elapsed = (int) (new Date().getTime() - startTime);
        long remaining = Math.max(0, minDisplayTime - elapsed);
        return (int) remaining;
    }

    /**
     * PARENTS_AREA ignores the list and opens the profile with no persona. For HOME, a null or
     * empty list shows home; one persona is made active, then opens its home if hasBuddy,
     * otherwise its parent home; more than one shows the picker. PROFILE_PICKER shows the picker
     * as an overlay with both grown-ups buttons. Any other destination does nothing.
     */
    private void navigateByPersonas(List<Persona> personas) {
        if (destination == SplashActivity.Destination.PARENTS_AREA) {
            view.openPersonaProfile(null);
        }
        else if (destination == SplashActivity.Destination.HOME) {
            // Evaluate list of personas
            if (personas == null || personas.size() == 0) {
                view.showHome();
            }
            // Only one persona
            else if (personas.size() == 1) {
                Persona persona = personas.get(0);
                serviceModule.getPersonaRepository().setActivePersona(persona);
                if(persona.hasBuddy()) {
                    view.openPersonaHome(persona);
                } else {
                    view.openPersonaParentHome(persona);
                }
            } else {
                view.showPersonaPicker(PersonaPicker.PickerMode.UNSPECIFIED, PersonaPicker.PickerButton.WITH_GROWNUPS_BUTTON);
            }
        }
        else if (destination == SplashActivity.Destination.PROFILE_PICKER) {
            view.showPersonaPicker(PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY, PersonaPicker.PickerButton.WITH_GROWNUPS_BUTTON, PersonaPicker.PickerButton.UNLOCKED_GROWNUPS_BUTTON);
        }
    }

    // VIEW ACTIONS ===========================================================

    void closeSplash() {
        view.finish();
    }

    void selectPersona(Persona persona) {
        view.openPersonaSelector(persona);
    }

    void proceedWithPersona(Persona persona) {
        // With games unsupported, or on a phone, the app opens the profile instead
        // of kids home.
        if (!featureFlags.areGamesSupported() || phone) {
            view.openPersonaProfile(persona);
        }
        else {
            view.openPersonaKidsHome(persona);
        }
    }

    void exitSplash() {
        view.finish();
    }

    /**
     * Same condition that selects the 6000 ms minimum display time in the constructor.
     */
    boolean isCleanHome() {
        return (launchMode == SplashActivity.LaunchMode.CLEAN && destination == SplashActivity.Destination.HOME);
    }

    // INNER ================================================================

    private class UpgradeRequiredException extends Throwable {
        /**
         * Carried to handleError, which passes it to showUpgradeDialog.
         */
        private final String upgradeMessage;

        UpgradeRequiredException(String upgradeMessage) {
            this.upgradeMessage = upgradeMessage;
        }
    }

    public interface SplashView extends ErrorPresenter {
        rx.Observable<ContentEmitter> loadContent();
        void showContent(DrmService drmService);
        void showFirstRunTour();
        void showPersonaPicker(PersonaPicker.PickerMode pickerMode, PersonaPicker.PickerButton... pickerButtons);
        void showUpgradeDialog(String text);
        void openPersonaProfile(Persona persona);
        void showHome();
        void openPersonaSelector(Persona persona);
        void openPersonaParentHome(Persona persona);
        void openPersonaKidsHome(Persona persona);
        void finish();

        void openPersonaHome(Persona persona);

        void hideLoading();

        void openGrownupsArea();

        void showLogin();
    }

    /**
     * Clearing errorPending first lets the next error show again. For GENERIC, connection and
     * timeout errors restart loading, INVALID_OAUTH_TOKEN asks for login, and any other name
     * finishes. For SPS, only SPS_AUTHENTICATION asks for login; others restart. Other types only
     * clear the flag. valueOf requires the name to match a constant of that enum.
     */
    public void onErrorModel(ErrorModel model) {
        errorPending = false;
        if (model.getType() == Type.GENERIC) {
            switch (GenericError.valueOf(model.getName())) {
                case NO_CONNECTION:
                case NO_CONNECTION_WITHOUT_SKY_GO_EXTRA:
                case NO_CONNECTION_WITH_SKY_GO_EXTRA:
                case NETWORK_TIMEOUT:
                    // startLoading clears the shared subscriptions before resubscribing, so this
                    // retry replaces any run still pending.
                    startLoading();
                    break;

                case INVALID_OAUTH_TOKEN:
                    view.showLogin();
                    break;

                default:
                    view.finish();
                    break;
            }
        }
        else if (model.getType() == Type.SPS) {
            switch (SpsError2.valueOf(model.getName())) {
                case SPS_AUTHENTICATION:
                    view.showLogin();
                    break;

                default:
                    startLoading();
                    break;
            }
        }

    }

    /**
     * Called when the error dialog closes. Closed without its button (errorPending is still set),
     * the splash closes.
     */
    public void onErrorDismissed() {
        if (errorPending) {
            errorPending = false;
            view.finish();
        }
    }

    public void onBackPressed() {
        view.finish();
    }

    public void openPersonaHome(Persona persona) {
        view.openPersonaHome(persona);
    }

    public void onCloseRequested() {
        view.finish();
    }

    public void onGrownupsRequested() {
        view.openGrownupsArea();
    }

    public void onDestroyed() {
        view.finish();
    }

    public void refreshPersonas() {
        // signInController is set only during sign-in, so this requires loading to have reached that
        // step.
        addSubscription(
                signInController.loadPersonas()
                        .subscribe(this::navigateByPersonas, this::handleError)
        );
    }

    public void onFirstRun() {
        view.showFirstRunTour();
    }

    public void reloadPersonas() {
        // Behaves like refreshPersonas and has the same dependency on signInController having been
        // set.
        addSubscription(
                signInController.loadPersonas()
                        .subscribe(this::navigateByPersonas, this::handleError)
        );
    }

    public void onExit() {
        view.finish();
    }

    /**
     * An IOException is logged and not rethrown, so the loading chain continues without the stored
     * user properties.
     */
    private void storeUserProps(Configuration config) {
        try {
            userPropsWriter.store(config.getUserProps());
        }
        catch (IOException ex) {
            timber.log.Timber.e(ex, "Exception while creating the user.props file");
        }
    }

}
