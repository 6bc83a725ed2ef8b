/*
 * Builds the app-wide object graph once in onCreate and exposes it to screens through from and the
 * getters. Order matters: fonts, preferences and crash reporting come first, then the tracker,
 * caches, networking and config decoder. Session, feature toggle and ApplicationModule follow, and
 * last come the SPS, service, account, player and view modules, which take the earlier objects as
 * arguments. The protected factory and init methods let a subclass replace the config URL,
 * scheduler, stage check, caches and modules. Several lambdas read fields when they run, not when
 * they are created.
 */
package com.welravel.skykids;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.welravel.service.config.ConfigDecryptor;
import com.welravel.skykids.analytics.ErrorReporter;
import com.welravel.skykids.analytics.SentryEndpointProvider;
import com.welravel.skykids.analytics.Tracker;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.di.AccountModule;
import com.welravel.skykids.common.di.AnalyticsModule;
import com.welravel.skykids.common.di.AppModule;
import com.welravel.skykids.common.di.ApplicationModule;
import com.welravel.skykids.common.di.CrashReportingModule;
import com.welravel.skykids.common.di.EpisodeTitleProvider;
import com.welravel.skykids.common.di.PlayerState;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.common.di.ServiceLocator;
import com.welravel.skykids.common.di.ServiceModule;
import com.welravel.skykids.common.di.SessionModule;
import com.welravel.skykids.common.di.SpsModule;
import com.welravel.skykids.common.di.ViewModule;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.image.Transformations;
import com.welravel.skykids.common.sps.VaultStringDecoder;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.image.ImageLoader;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.player.VolumeController;
import com.welravel.skykids.player.components.PlayerListener;
import com.welravel.skykids.player.components.PlayerNotifier;
import com.welravel.skykids.player.components.PlayerReceiver;
import com.welravel.skykids.player.components.PlayerRouter;
import com.welravel.skykids.player.components.PlayerSet;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.sky.sps.client.SpsProposition;
import com.sky.vault.Vault;

import java.io.File;

public class SkyKidsApplication extends android.support.multidex.MultiDexApplication {

    /**
     * isDebug returns this; nothing in this class changes it from its initial true.
     */
    private static boolean debug = true;
    /**
     * Set by initCacheStore and read by SessionModule, createSpsModule, createServiceLocator,
     * AccountModule and ServiceModule, so initCacheStore must run before any of them.
     */
    protected SuccessCacheFactory cacheStore;
    /**
     * One instance for the app's lifetime; ScreenFactory receives it and getOnboardingState
     * returns the same object.
     */
    private final OnboardingState onboardingState = new OnboardingState();
    private ApplicationModule applicationModule;
    private ServiceModule dependencies;
    private AnalyticsModule analytics;
    private PlayerState playerState;
    private ScreenFactory screenManager;
    private ViewModule dataManager;
    private EpisodeTitleProvider episodeTitleProvider;
    private ConfigDecryptor configService;

    /**
     * Runs once per process, and the view getters below return null until it finishes.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initFonts();
        // One preferences store, shared by crash reporting, ServiceLocator, AccountModule and
        // ServiceModule.
        SharedPrefsStore prefs = new SharedPrefsStore(getApplicationContext());
        CrashReportingModule crashReportingModule = new CrashReportingModule(prefs);
        // The string handed to Tracker is the crash-reporting endpoint from getEndpoint: the
        // stored one, or the default.
        String countryCode = getEndpoint(crashReportingModule);

        Tracker tracker = new Tracker(countryCode, this);
        initCacheStore();
        // Registers the OkHttp disk cache before initNetworking creates its ApiBuilderImpl.
        configureHttpCache();
        // Tracking may be stopped here, before any module receives the tracker.
        stopIfNeeded(tracker, crashReportingModule);
        // initNetworking reads applicationModule only inside its interceptor lambda at request time, so
        // applicationModule being assigned later in onCreate is fine as long as no request runs first.
        initNetworking();
        // configService must be set before SessionModule and ApplicationModule take it.
        initConfigService();

        // Passes getConfigUrl, the fixed "gb" and "live" arguments, the phone flag from resources
        // and the config decoder.
        SessionModule session = new SessionModule(cacheStore,
                getConfigUrl(),
                "gb",
                "live",
                getResources().getBoolean(R.bool.phone),
                configService);

        ConfigRepository sessionStore = session.getSession();
        // Created once; ServiceLocator and AnalyticsModule later get this same instance back
        // through applicationModule.getFeatureToggle().
        FeatureToggle featureToggle = new FeatureToggle(sessionStore, getResources().getBoolean(R.bool
                .phone));
        applicationModule = new ApplicationModule(this, configService, featureToggle);

        // createSpsModule is always passed false here, whatever the static debug field holds.
        SpsModule spsModule = createSpsModule(applicationModule, false);

        // Built through the overridable factory, reusing the tracker and prefs created above.
        ServiceLocator serviceLocator = createServiceLocator(applicationModule,
                session,
                spsModule,
                applicationModule.getFeatureToggle(),
                tracker,
                prefs);

        // AccountModule needs the SPS module and the service locator, so it comes after both.
        AccountModule account = new AccountModule(spsModule,
                serviceLocator,
                prefs,
                sessionStore,
                cacheStore);

        // Errors are reported through the locator's analytics tracker. ErrorResolver combines that
        // reporter with the session's config store.
        ErrorReporter errorReporter = new ErrorReporter(serviceLocator.getAnalyticsTracker());

        ErrorResolver errorResolver = new ErrorResolver(errorReporter, sessionStore);
        // Must come before AppModule, ViewModule and ScreenFactory, which take it as an argument.
        dependencies = new ServiceModule(serviceLocator,
                account,
                spsModule,
                applicationModule,
                prefs,
                session,
                errorResolver,
                getScheduler(),
                cacheStore);


        // Analytics events read the active persona when they are sent; dependencies is assigned by
        // then because the source is set afterwards.
        serviceLocator.getAnalyticsTracker()
                .setPersonaSource(() -> dependencies.getPersonaRepository().getActivePersona());


        /**
         * Dependencies specific to the Player
         */
        PlayerListener listener = new PlayerListener(this);
        PlayerNotifier notifier = new PlayerNotifier(this);
        PlayerRouter router = new PlayerRouter(this);
        PlayerReceiver receiver = new PlayerReceiver(this);
        // The four player components are built on this application context and bundled into one
        // PlayerSet for ScreenFactory.
        PlayerSet set = new PlayerSet(listener, notifier, router, receiver);
        AppModule appModule = new AppModule(account, serviceLocator, dependencies, applicationModule, session, crashReportingModule, errorResolver, getScheduler());
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume control wraps the system AudioManager obtained from this context.
        VolumeController volumeController = new VolumeController(audioManager);
        // The view and player state objects are kept in fields so callers reach them through the
        // getters below.
        dataManager = new ViewModule(serviceLocator, dependencies);
        playerState = new PlayerState();
        episodeTitleProvider = new EpisodeTitleProvider(applicationModule);
        analytics = new AnalyticsModule(account, session, applicationModule, applicationModule.getFeatureToggle(), "");
        // Built last because it takes almost every object above, including the onboardingState
        // field, so all screens share one stage holder.
        screenManager = new ScreenFactory(
                playerState,
                appModule,
                session,
                serviceLocator,
                account,
                spsModule,
                dependencies,
                applicationModule.createVersionProvider(),
                set,
                errorResolver,
                applicationModule,
                onboardingState,
                volumeController,
                getScheduler(),
                episodeTitleProvider,
                analytics);
    }

    // Falls back to the default endpoint when no production endpoint is stored
    private String getEndpoint(CrashReportingModule crashReportingModule) {
        // getProdEndpoint is called twice: once for the check and once for the value returned.
        return StringExtensionsKt.isNullOrEmpty(crashReportingModule.getProdEndpoint())
                ? SentryEndpointProvider.Companion.getEndpoint(false)
                : crashReportingModule.getProdEndpoint();
    }

    /**
     * Overridable base URL for remote config, passed to SessionModule.
     */
    protected String getConfigUrl() {
        return "https://config.ott.example";
    }

    /**
     * With these two literals it returns false. stopIfNeeded and createSpsModule therefore treat
     * the build as non-stage unless a subclass overrides this.
     */
    protected boolean isStageBuild() {
        return "live".contentEquals("stage");
    }

    /**
     * IO scheduler passed to ServiceModule, AppModule and ScreenFactory; a subclass can override
     * it.
     */
    protected rx.Scheduler getScheduler() {
        return rx.schedulers.Schedulers.io();
    }

    /**
     * Reads the cacheStore field, and creates or reuses the Vault API for the SKYKIDS proposition
     * on this context.
     */
    protected SpsModule createSpsModule(ApplicationModule applicationModule,
                                      boolean debug) {
        return new SpsModule(applicationModule,
                cacheStore,
                Vault.getOrCreateApi(SpsProposition.SKYKIDS.label(), this),
                debug,
                isStageBuild());
    }

    /**
     * Overridable factory; like createSpsModule it reads cacheStore, so initCacheStore must have
     * run first.
     */
    protected ServiceLocator createServiceLocator(ApplicationModule applicationModule,
                                          SessionModule session,
                                          SpsModule spsModule,
                                          FeatureToggle toggle,
                                          Tracker tracker,
                                          KeyValueStore keyValueStore) {
        return new ServiceLocator(applicationModule, session, spsModule, cacheStore, toggle, tracker, keyValueStore);
    }


    private void configureHttpCache() {
        try {
            File cacheLocation = new File(getCacheDir(), "HttpResponseCache");
            // The cache size is 50 * 1024 * 1024 = 52,428,800 bytes, kept in the HttpResponseCache
            // folder of the app cache directory.
            okhttp3.Cache cache = new okhttp3.Cache(cacheLocation, 50 * 1024 * 1024);
            ApiBuilderImpl.setDefaultHandler(cache);
        } catch (Exception e) {
            // A failure is only logged, and startup continues without registering the cache.
            timber.log.Timber.e(e, "configureNetworkCache: Cache creation unsuccessful.");
        }

    }

    /**
     * Null until onCreate assigns it; the same holds for getScreenManager and getDataManager.
     */
    public PlayerState getPlayerState() {
        return playerState;
    }

    public ScreenFactory getScreenManager() {
        return screenManager;
    }

    public ViewModule getDataManager() {
        return dataManager;
    }

    /**
     * Returns the context itself when it is the application, otherwise its application context
     * cast. If that is not a SkyKidsApplication, a ClassCastException follows.
     */
    public static SkyKidsApplication from(Context context) {
        return context instanceof SkyKidsApplication ? (SkyKidsApplication) context : (SkyKidsApplication)
                context.getApplicationContext();
    }

    /** The name HomeActivity reaches the application by. */
    public static SkyKidsApplication get(Context context) {
        return from(context);
    }

    protected void stopIfNeeded(Tracker tracker,
                                CrashReportingModule crashReportingModule) {
        // Tracking stops on non-stage builds with crash reporting disabled.
        if (!isStageBuild() && !crashReportingModule.isEnabled()) {
            tracker.stop();
        }
    }

    protected void initCacheStore() {
        cacheStore = new RxSuccessCacheFactory(getCacheDir());
    }

    /**
     * A VaultStringDecoder built on this context serves as the ConfigDecryptor for the session and
     * application modules.
     */
    protected void initConfigService() {
        configService = new VaultStringDecoder(this);
    }

    protected void initNetworking() {
        // The interceptor checks device info on every request. When it is not enabled, the request
        // is rewritten with FORCE_CACHE so OkHttp answers only from its cache; otherwise the
        // request passes unchanged.
        ApiBuilder builder = new ApiBuilderImpl("")
                .addInterceptor(chain -> chain.proceed(!applicationModule.getDeviceInfo().isEnabled() ? chain.request()
                        .newBuilder()
                        .cacheControl(okhttp3.CacheControl.FORCE_CACHE)
                        .build() : chain.request()));
        Transformations.INSTANCE.init(getResources());
        // ImageLoader gets an OkHttp client from this builder, with no extra interceptors passed.
        ImageLoader.instance.init(this, builder.buildClient(new okhttp3.Interceptor[0]));
    }

    /**
     * Sets Calligraphy's default config to read font paths from the fontPath attribute; onCreate
     * calls it first.
     */
    private void initFonts() {
        uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public OnboardingState getOnboardingState() {
        return onboardingState;
    }

    public static boolean isDebug() {
        return debug;
    }

    public String getNetworkCountryIso() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is unavailable, otherwise the network country
        // ISO code.
        if (tm != null) return tm.getNetworkCountryIso();
        else return null;
    }

}
