/*
 * Assembles app-start objects, the splash sign-in controller and the migration service, taking the
 * shared repositories from the account and service modules instead of building its own. Neither
 * object is cached, so each create call returns a new one, while the repositories inside it stay
 * the shared instances.
 */
package com.welravel.skykids.common.di;

import com.welravel.service.migration.MigrationService;
import com.welravel.service.migration.Version;
import com.welravel.service.migration.VersionGate;
import com.welravel.skykids.R;
import com.welravel.skykids.common.cache2.CacheCleaner;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.persona.PersonaStorage;
import com.welravel.skykids.splash.SplashSignInController;

import java.util.Arrays;
import java.util.List;

import rx.Scheduler;

public class AppModule {

    private final SessionModule sessionModule;
    private final ServiceLocator serviceLocator;
    private final ServiceModule serviceModule;
    private final CrashReportingModule crashReportingModule;
    private final ApplicationModule applicationModule;
    private final ErrorResolver errorResolver;
    private final AccountModule accountModule;
    private final Scheduler scheduler;

    public AppModule(AccountModule accountModule, ServiceLocator serviceLocator, ServiceModule serviceModule, ApplicationModule applicationComponent, SessionModule sessionComponent, CrashReportingModule crashReportingComponent, ErrorResolver errorResolver, Scheduler scheduler) {
        this.accountModule = accountModule;
        this.serviceLocator = serviceLocator;
        this.serviceModule = serviceModule;
        applicationModule = applicationComponent;
        sessionModule = sessionComponent;
        crashReportingModule = crashReportingComponent;
        this.errorResolver = errorResolver;
        this.scheduler = scheduler;
    }

    public SplashSignInController createSplashSignInController() {
        // The last argument is the phone flag read from the R.bool.phone resource, so its value
        // follows the device's resource configuration when this is called.
        return new SplashSignInController(serviceModule.getPersonaRepository(), accountModule.getAccountRepository(), serviceModule.getChannelRepository(), serviceModule.getDownloadsManager(), serviceModule.getRecentlyViewedRepository(), serviceLocator.getAnalyticsTracker(), serviceLocator.getDrmService(), errorResolver, scheduler, applicationModule.getContext().getResources().getBoolean(R.bool.phone));
    }


    /**
     * Runs the version gates from createVersionGates against version "6.5"; a new list of gates is built
     * each call.
     */
    public MigrationService createMigrationService() {
        // The key-value store comes from the service module, so it is the same instance that
        // ServiceModule holds.
        return new MigrationService(serviceModule.getKeyValueStore(), createVersionGates(), new Version("6.5"));
    }

    private List<VersionGate> createVersionGates() {
        // Builds two gates in a fixed-size list. The persona storage gate is given versions 0.0.0
        // and 5.0 and the cache directory. The cache cleaner is given 0.0.0 and the
        // delete-all-app-data version from the session configuration.
        return Arrays.asList(
                new PersonaStorage(
                        new Version("0.0.0"),
                        new Version("5.0"),
                        applicationModule.getContext().getCacheDir()
                ),
                new CacheCleaner(
                        new Version("0.0.0"),
                        new Version(sessionModule.getSession().getConfiguration().getDeleteAllAppDataUnderVersion()),
                        applicationModule.getContext(),
                        serviceModule.getDownloadsManager(),
                        serviceLocator.getDrmService()));
    }

    public CrashReportingModule getCrashReportingModule() {
        return crashReportingModule;
    }

    /** The name ScreenFactory reads the crash reporting settings by. */
    public CrashReportingModule crashReportingModule() {
        return getCrashReportingModule();
    }
}
