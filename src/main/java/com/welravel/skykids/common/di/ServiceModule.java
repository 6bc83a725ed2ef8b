/*
 * Holds the catalog, playback, downloads and position-tracking repositories, creating each on
 * first request and returning the same instance afterwards. Creation follows the dependency chain
 * through the getters. The channel filter needs the channel and persona repositories, and most
 * other repositories need the channel filter, so the first call to any of them may build several
 * objects. Account data comes from AccountModule and config from SessionModule. Depending on the
 * repository, work runs on the injected scheduler, the Android main thread, the computation pool
 * or, for plays, a dedicated single thread. The alias methods return the same cached instances.
 */
package com.welravel.skykids.common.di;

import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.BucketContentLoader;
import com.welravel.skykids.common.catalog.MixRepository;
import com.welravel.skykids.common.catalog.PersonaRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.PlayRepository;
import com.welravel.skykids.common.catalog.RecentlyViewedRepository;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.catalog.ShowRepository;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.videoplayer.LastVideoPositionTracker;
import com.welravel.skykids.videoplayer.RecentlyViewedPositionTracker;
import com.welravel.skykids.videoplayer.VideoPositionTracker;
import com.sky.time.TimeApi;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceModule {

    private final SessionModule sessionModule;
    private final ServiceLocator serviceLocator;
    private final AccountModule accountModule;
    private final SpsModule spsModule;
    private final KeyValueStore keyValueStore;
    private final ApplicationModule applicationModule;
    private final ErrorResolver errorResolver;
    private final Scheduler scheduler;
    /**
     * Declared as PersonaRepository2 but filled with a PersonaRepository, so every caller sees it
     * through the PersonaRepository2 type.
     */
    private PersonaRepository2 personaRepository;
    private ChannelRepository channelRepository;
    private MixRepository mixRepository;
    private ShowRepository showRepository;
    private SeriesLoader seriesLoader;
    private BucketContentLoader bucketContentLoader;
    private RecentlyViewedRepository recentlyViewedRepository;
    private PlayRepository playRepository;
    private DownloadsRepository downloadsManager;
    private DownloadsRepositoryV2 downloadQueue;
    private VideoPositionTracker lastVideoPositionTracker;
    private VideoPositionTracker recentlyViewedPositionTracker;
    /**
     * Created by whichever getter needs it first (mix, show, series, downloads or recently
     * viewed), each going through getChannelFilter.
     */
    private ChannelFilter channelFilter;
    private final SuccessCacheFactory successCacheFactory;

    public ServiceModule(ServiceLocator serviceLocator, AccountModule accountComponent, SpsModule spsModule, ApplicationModule applicationComponent, KeyValueStore keyValueStore, SessionModule sessionComponent,
                  ErrorResolver errorResolver, Scheduler scheduler, SuccessCacheFactory successCacheFactory) {
        this.serviceLocator = serviceLocator;
        accountModule = accountComponent;
        this.spsModule = spsModule;
        applicationModule = applicationComponent;
        this.keyValueStore = keyValueStore;
        sessionModule = sessionComponent;
        this.errorResolver = errorResolver;
        this.scheduler = scheduler;
        this.successCacheFactory = successCacheFactory;
    }

    public PersonaRepository2 getPersonaRepository() {
        if (personaRepository == null) {
            // Both getAccountRepository calls return AccountModule's cached repository, which the
            // persona service is also built around.
            personaRepository = new PersonaRepository(serviceLocator.createPersonaService(accountModule.getAccountRepository()), accountModule.getAccountRepository(),
                    successCacheFactory, keyValueStore, applicationModule.getFeatureToggle());
        }
        return personaRepository;
    }


    public ChannelRepository getChannelRepository() {
        if (channelRepository == null) {
            // Each repository here makes its own createDataService call at the moment it is first
            // built.
            channelRepository = new ChannelRepository(serviceLocator.createDataService());
        }
        return channelRepository;
    }

    /**
     * Calls getPlayRepository, so the play repository is built here if it was not already. The
     * location is read through a lambda, so it is looked up anew on every read.
     */
    public MixRepository getMixRepository() {
        if (mixRepository == null) {
            // Building this first also builds the channel filter, then the persona repository,
            // then the play repository, following the argument order.
            mixRepository = new MixRepository(
                    serviceLocator.createDataService(),
                    getChannelFilter(),
                    getPersonaRepository(),
                    scheduler,
                    getPlayRepository(),
                    () -> serviceLocator.getLocationUtils().getLocation(),
                    applicationModule.getFeatureToggle(),
                    successCacheFactory
            );
        }
        return mixRepository;
    }

    /**
     * Shared by most repositories below; it depends on the channel and persona repositories, which are created
     * here on demand.
     */
    public ChannelFilter getChannelFilter() {
        if (channelFilter == null) {
            // The session is read once here and kept by the filter; the channel repository is
            // built before the persona repository.
            channelFilter = new ChannelFilter(
                    sessionModule.getSession(),
                    getChannelRepository(),
                    getPersonaRepository(),
                    applicationModule.getFeatureToggle()
            );
        }
        return channelFilter;
    }

    public ShowRepository getShowRepository() {
        if (showRepository == null) {
            // Receives both the Android main-thread scheduler and the module's scheduler, unlike
            // MixRepository, which gets only the latter.
            showRepository = new ShowRepository(serviceLocator.createDataService(), getChannelFilter(), sessionModule.getSession(), errorResolver, AndroidSchedulers.mainThread(), scheduler);
        }
        return showRepository;
    }

    public SeriesLoader getSeriesLoader() {
        if (seriesLoader == null) {
            // Takes the same pair of schedulers as ShowRepository.
            seriesLoader = new SeriesLoader(serviceLocator.createDataService(), errorResolver, getChannelFilter(), AndroidSchedulers.mainThread(), scheduler);
        }
        return seriesLoader;
    }

    /**
     * Creating this builds the mix, series and show repositories; the series loader is built after
     * the mix repository, which has already created the channel filter.
     */
    public BucketContentLoader getBucketContentLoader() {
        if (bucketContentLoader == null) {
            bucketContentLoader = new BucketContentLoader(getMixRepository(), getSeriesLoader(), getShowRepository());
        }
        return bucketContentLoader;
    }

    public DownloadsRepository getDownloadsManager() {
        if (downloadsManager == null) {
            // Gets its own SharedPrefsStore over the application context rather than the module's
            // key-value store. It also gets a clock supplier that returns TimeApi's current time
            // on each call.
            downloadsManager =
                    new DownloadsRepository(
                            spsModule.getSpsService(),
                            serviceLocator.getDrmService(),
                            serviceLocator.getAnalyticsTracker(),
                            new SharedPrefsStore(applicationModule.getContext()),
                            getChannelFilter(),
                            errorResolver,
                            accountModule.getAccountRepository(),
                            sessionModule.getSession(),
                            SessionTokenCallable.create(TimeApi.getInstance()),
                            scheduler);
        }
        return downloadsManager;
    }

    public DownloadsRepositoryV2 getDownloadQueue() {
        if (downloadQueue == null) {
            // Runs on the computation scheduler instead of the injected one and takes the
            // Kotlin-function clock. It never calls getDownloadsManager, so it can be built
            // without the first downloads repository.
            downloadQueue =
                    new DownloadsRepositoryV2(
                            accountModule.getAccountRepository(),
                            getChannelFilter(),
                            Schedulers.computation(),
                            serviceLocator.getDownloaderService(),
                            serviceLocator.getDownloadAssetManager(),
                            SessionTokenInvoker.create(TimeApi.getInstance())
                    );
        }
        return downloadQueue;
    }

    public RecentlyViewedRepository getRecentlyViewedRepository() {
        if (recentlyViewedRepository == null) {
            // Needs the channel filter and persona repository, creating them if absent; the clock
            // supplier reports TimeApi's current time whenever the repository asks.
            recentlyViewedRepository = new RecentlyViewedRepository(
                    serviceLocator.createDataService(),
                    serviceLocator.createBookmarkService(),
                    getChannelFilter(), scheduler,
                    sessionModule.getSession(),
                    DataTokenCallable.create(TimeApi.getInstance()),
                    getPersonaRepository(),
                    applicationModule.getFeatureToggle());
        }
        return recentlyViewedRepository;
    }

    public PlayRepository getPlayRepository() {
        if (playRepository == null) {
            // The single-thread executor is created once, together with the repository, so the
            // work this repository schedules there runs on one thread. The location and the
            // country code are read through lambdas, each looked up anew when called. A country
            // code that the account repository learns later is therefore still seen.
            playRepository = new PlayRepository(
                    serviceLocator.createPlayService(),
                    getPersonaRepository(),
                    serviceLocator.createDataService(),
                    () -> serviceLocator.getLocationUtils().getLocation(),
                    sessionModule.getSession(),
                    Schedulers.from(Executors.newSingleThreadExecutor()),
                    getKeyValueStore(),
                    applicationModule.getDeviceInfo(),
                    spsModule.getBltService(),
                    serviceLocator.getEuPortabilityService(),
                    () -> accountModule.getAccountRepository().getCountryCode()
            );
        }
        return playRepository;
    }

    KeyValueStore getKeyValueStore() {
        // The store handed in by the constructor; the last-position tracker and the play
        // repository share it.
        return keyValueStore;
    }

    VideoPositionTracker getLastVideoPositionTracker() {
        // Built once and cached separately from the recently viewed tracker, so switching the flag
        // in getPositionTracker keeps both instances alive.
        if (lastVideoPositionTracker == null) {
            lastVideoPositionTracker = new LastVideoPositionTracker(getKeyValueStore());
        }
        return lastVideoPositionTracker;
    }

    VideoPositionTracker getRecentlyViewedPositionTracker() {
        if (recentlyViewedPositionTracker == null) {
            recentlyViewedPositionTracker = new RecentlyViewedPositionTracker(getRecentlyViewedRepository());
        }
        return recentlyViewedPositionTracker;
    }

    /**
     * With recently viewed enabled, positions come from the recently viewed service; otherwise the position
     * is kept locally in the key-value store.
     */
    VideoPositionTracker getPositionTracker(boolean recentlyViewedEnabled) {
        // For example, true returns the cached RecentlyViewedPositionTracker and builds the
        // recently viewed repository and its channel filter if needed. False returns the
        // LastVideoPositionTracker and builds nothing beyond it.
        return recentlyViewedEnabled ? getRecentlyViewedPositionTracker() : getLastVideoPositionTracker();
    }

    // The names ScreenFactory reads these by.

    public PersonaRepository2 personaManager() {
        return getPersonaRepository();
    }

    /**
     * channelService and channelRepository both return the one cached ChannelRepository;
     * downloadManager and downloadsRepository likewise share the single downloads repository.
     */
    public ChannelRepository channelService() {
        return getChannelRepository();
    }

    public ChannelRepository channelRepository() {
        return getChannelRepository();
    }

    public ChannelFilter channelFilter() {
        return getChannelFilter();
    }

    public ShowRepository showRepository() {
        return getShowRepository();
    }

    public MixRepository mixService() {
        return getMixRepository();
    }

    public RecentlyViewedRepository recentlyViewedRepository() {
        return getRecentlyViewedRepository();
    }

    public PlayRepository gameService() {
        return getPlayRepository();
    }

    public BucketContentLoader bucketContentLoader() {
        return getBucketContentLoader();
    }

    public DownloadsRepository downloadManager() {
        return getDownloadsManager();
    }

    public DownloadsRepository downloadsRepository() {
        return getDownloadsManager();
    }

    /** The phone player's target bandwidth for a video quality (bits per second). */
    public int targetBandwidthFor(long videoQuality) {
        // Clamps the value to the int range from above. For example, 5_000_000 stays 5000000,
        // while 3_000_000_000 becomes 2147483647 instead of wrapping negative in the cast.
        return (int) Math.min(videoQuality, Integer.MAX_VALUE);
    }
}
