/*
 * Lazily builds the app's services. Each one is created on its first request and kept in a field,
 * so later calls return the same instance. Network services read their endpoints and headers from
 * the current session configuration when first created. The persona, profile and data services
 * share one backoff manager, and header maps are turned into StaticHeader lists. The constructor
 * picks the DRM service from the phone resource flag. The downloader and the download asset
 * manager share one DownloadsStorage, one single-thread executor and one storage synchronizer. The
 * short public methods at the end expose some services under other names.
 */
package com.welravel.skykids.common.di;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.provider.Settings;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.DefaultBackoffManager;
import com.welravel.service.backoff.state.BackoffPolicy;
import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.DataService;
import com.welravel.service.i18npersona.PersonaRepository;
import com.welravel.service.i18npersona.RemotePersonaRepository;
import com.welravel.service.pcms.PcmsService;
import com.welravel.service.play.ContentDownloader;
import com.welravel.service.play.GameStorage;
import com.welravel.service.profile.ProfileClient;
import com.welravel.service.profile.ProfileRepository;
import com.welravel.service.recentlyviewed.RecentlyViewedService;
import com.welravel.service.recentlyviewed.SharedPrefsRecentlyViewedService;
import com.welravel.service.search.SearchClient;
import com.welravel.service.search.SearchService;
import com.welravel.service.token.TokenFetcher;
import com.welravel.service.token.TokenService;
import com.welravel.skykids.FeatureFlags;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AdobeMediaTracker;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.ConvivaSessionManager;
import com.welravel.skykids.analytics.CrashTracker;
import com.welravel.skykids.analytics.MediaTracker;
import com.welravel.skykids.analytics.NoOpMediaTracker;
import com.welravel.skykids.common.cache.CachingDataService;
import com.welravel.skykids.common.cache.CachingProfileRepository;
import com.welravel.skykids.common.cache.EuPortabilityService;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.drm.DefaultPlaybackResolver;
import com.welravel.skykids.common.drm.DrmManager;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.drm.PlaybackResolver;
import com.welravel.skykids.common.drm.legacy.LegacyDrmManager;
import com.welravel.skykids.common.timeandlocationinfo.DefaultTimeAndLocationInfoService;
import com.welravel.skykids.common.timeandlocationinfo.LocationUtils;
import com.welravel.skykids.common.timeandlocationinfo.TimeAndLocationInfoService;
import com.welravel.skykids.downloads.DownloadAssetManager;
import com.welravel.skykids.downloads.DownloaderService;
import com.welravel.skykids.downloads.DownloadsStorageSynchronizer;
import com.welravel.skykids.downloads.DrmDownloadAssetManager;
import com.welravel.skykids.downloads.DrmDownloaderService;
import com.welravel.skykids.downloads.StorageSynchronizer;
import com.welravel.skykids.downloads.common.DownloadsStorage;
import com.welravel.skykids.downloads.model.DownloadToken;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.network.auth.AuthTokenProvider;
import com.welravel.skykids.network.interceptor.header.Header;
import com.welravel.skykids.network.interceptor.header.StaticHeader;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.SoundPlayer;
import com.sky.playerframework.player.coreplayer.drm.DownloadComponentFactory;
import com.sky.playerframework.player.coreplayer.drm.DrmFactory;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceLocator {

    private final ApplicationModule applicationModule;
    private final SessionModule sessionModule;
    private final SpsModule spsModule;

    /**
     * Passed to both the caching profile repository and the caching data service.
     */
    private final SuccessCacheFactory successCacheFactory;
    private final FeatureToggle featureToggle;
    private final CrashTracker crashTracker;
    private final KeyValueStore keyValueStore;

    /**
     * These services start null and are built on first request by their get or create method,
     * which then keeps returning the same instance.
     */
    private EuPortabilityService euPortabilityService;
    private PersonaRepository personaService;
    private DataService dataService;
    private ConvivaSessionManager convivaService;
    private DrmService drmService;
    private LocationUtils locationUtils;
    private TimeAndLocationInfoService regionTimeService;
    private TokenFetcher tokenService;
    private BackoffManager backoffManager;

    private DownloaderService downloaderService;
    private DownloadAssetManager downloadAssetManager;
    /**
     * Built once from keyValueStore, so the downloader, the asset manager and the synchronizer all
     * use one store.
     */
    private final DownloadsStorage downloadsStorage;
    /**
     * Handed to both the downloader and the asset manager, so their queued work runs one task at a
     * time, in the order it was submitted.
     */
    private ExecutorService executor;
    private AnalyticsTracker analyticsTracker;
    private StorageSynchronizer storageSynchronizer;

    private GameStorage gameStorage;
    private RecentlyViewedService bookmarkService;
    private SearchClient searchService;
    private Analytics sounds;
    private MediaTracker mediaTracker;
    private ProfileRepository profileService;

    public ServiceLocator(ApplicationModule applicationModule, SessionModule sessionProvider, SpsModule spsModule, SuccessCacheFactory successCacheFactory,
                          FeatureToggle featureToggle, CrashTracker crashTracker, KeyValueStore keyValueStore) {
        this.applicationModule = applicationModule;
        this.sessionModule = sessionProvider;
        this.spsModule = spsModule;
        this.successCacheFactory = successCacheFactory;
        this.featureToggle = featureToggle;
        this.crashTracker = crashTracker;
        this.keyValueStore = keyValueStore;
        this.downloadsStorage = new DownloadsStorage(keyValueStore);
        this.executor = Executors.newSingleThreadExecutor();

        Context context = applicationModule.getContext();
        // The R.bool.phone resource chooses between the two DRM implementations below.
        final boolean phone = context.getResources().getBoolean(R.bool.phone);
        if (phone) {
            DrmFactory drmFactory = new DrmFactory();
            // getDownloadAssetManager is called here, so the download asset manager and its storage
            // synchronizer are created eagerly on phones.
            drmService = new LegacyDrmManager(drmFactory.getController(context), drmFactory.createDummySession(), applicationModule.getDeviceInfo(), getDownloadAssetManager(), callbacks -> {
                SkyKidsApplication.from(context).registerActivityLifecycleCallbacks(callbacks);
                return null;
            });
        } else {
            // The session configuration and the session manager getter are passed as suppliers, so
            // they are read when the DRM manager needs them, not while this constructor runs.
            drmService = new DrmManager(context, this::getConvivaService, applicationModule.getFilesDir(), () -> sessionProvider.getSession().getConfiguration().getConviva(), rx.schedulers.Schedulers.computation(), FeatureFlags.selectLowestBitrate);
        }
    }

    /**
     * Built and cached on the first call; the auth provider passed on later calls is not used.
     */
    PersonaRepository createPersonaService(AuthTokenProvider auth) {
        if (personaService == null) {
            Configuration config = sessionModule.getSession().getConfiguration();
            // All endpoint-based services share one backoff manager through getBackoffManager.
            personaService = new RemotePersonaRepository(new ApiBuilderImpl(config.getPersonaStoreEndpoint(), getBackoffManager()), toHeaderList(config.getPersonaStoreHeaders()), auth);
        }

        return personaService;
    }

    ProfileRepository createProfileService() {
        if (profileService == null) {
            Configuration config = sessionModule.getSession().getConfiguration();
            // The profile client is wrapped in a caching repository that uses the shared success
            // cache factory.
            profileService = new CachingProfileRepository(new ProfileClient(new ApiBuilderImpl(config.getProfileServiceEndpoint(), getBackoffManager()), toHeaderList(config.getProfileServiceHeaders())), successCacheFactory);
        }

        return profileService;
    }

    /**
     * Not cached: each call builds a new resolver over the shared DRM service.
     */
    PlaybackResolver createPlaybackResolver() {
        return new DefaultPlaybackResolver(spsModule.getSpsService(), getDrmService(), applicationModule.getDeviceInfo());
    }

    DataService createDataService() {
        if (dataService == null) {
            Configuration config = sessionModule.getSession().getConfiguration();
            // The downloads bitrate is read once, when the service is created. The same wall clock
            // is passed to the service and to its caching wrapper.
            dataService = new CachingDataService(new PcmsService(new ApiBuilderImpl(config.getPcmsEndpoint(), getBackoffManager()), toHeaderList(config.getPcmsHeaders()), sessionModule.getSession().getConfiguration().getDownloadsBitrate(), System::currentTimeMillis, "kids"), successCacheFactory, System::currentTimeMillis);
        }

        return dataService;
    }

    /**
     * Always set by the constructor, to either the legacy or the newer DRM implementation.
     */
    public DrmService getDrmService() {
        return drmService;
    }

    public DownloaderService getDownloaderService() {
        // Region and territory are looked up lazily through getLocationUtils when a download
        // needs them.
        if (downloaderService == null) {
            // Download tokens from the SPS service are mapped field by field into DownloadToken.
            // The asset manager and the synchronizer are the shared instances, so every download
            // path sees the same storage state.
            downloaderService = new DrmDownloaderService(
                    account -> spsModule.getSpsService().getDownloadToken(account).map(m -> new DownloadToken(m.getTransactionId(),m.getStreamUrl(),m.getLicenceToken(),m.getAssetId())),
                    () -> getLocationUtils().getLocation(),
                    transaction ->  spsModule.getSpsService().cancelDownload(transaction),
                    new DownloadComponentFactory().createDownloader(applicationModule.getContext()),
                    downloadsStorage,
                    getDownloadAssetManager(),
                    executor,
                    rx.schedulers.Schedulers.io(),
                    rx.schedulers.Schedulers.computation(), getStorageSynchronizer());
        }
        return downloaderService;
    }

    public DownloadAssetManager getDownloadAssetManager() {
        if (downloadAssetManager == null) {
            // Gives the asset manager a way to confirm deleted downloads and a fetch of the
            // server's deleted downloads, mapped down to their transaction ids.
            downloadAssetManager = new DrmDownloadAssetManager(
                    transactions -> spsModule.getSpsService().confirmDeletedDownloads(transactions),
                    () -> spsModule.getSpsService()
                            .getDeletedDownloads().map(dl -> CollectionsKt.map(dl, SpsGetDLResponsePayloadElement::getTransactionId)),
                    new DownloadComponentFactory().createDownloadStorage(applicationModule.getContext()),
                    downloadsStorage,
                    getStorageSynchronizer(),
                    executor,
                    rx.schedulers.Schedulers.io(),
                    rx.schedulers.Schedulers.computation()
            );
        }
        return downloadAssetManager;
    }

    public StorageSynchronizer getStorageSynchronizer() {
        if (storageSynchronizer == null) {
            // Shared by the asset manager and the downloader, so both sync against the same
            // DownloadsStorage.
            storageSynchronizer = new DownloadsStorageSynchronizer(downloadsStorage);
        }
        return storageSynchronizer;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            // Built on first use with the crash tracker passed into the constructor.
            analyticsTracker = new AnalyticsTracker(applicationModule.getContext(), applicationModule.getDeviceInfo(), crashTracker);
        }

        return analyticsTracker;
    }

    ConvivaSessionManager getConvivaService() {
        if (convivaService == null) {
            convivaService = new ConvivaSessionManager(applicationModule.getContext(), sessionModule.getSession().getConfiguration().getConviva());
        }

        return convivaService;
    }

    MediaTracker getMediaTracker() {
        if (mediaTracker == null) {
            // Chosen on the first call; a later change to the toggle does not swap the tracker
            // already created.
            mediaTracker = featureToggle.isMediaTrackingEnabled() ? new AdobeMediaTracker() : NoOpMediaTracker.INSTANCE;
        }

        return mediaTracker;
    }

    public Analytics getSounds() {
        if (sounds == null) {
            sounds = new SoundPlayer(applicationModule.getContext());
        }

        return sounds;
    }

    SearchClient createSearchService() {
        if (searchService == null) {
            // The device id comes from Settings.Secure.ANDROID_ID.
            String deviceId = Settings.Secure.getString(applicationModule.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Configuration config = sessionModule.getSession().getConfiguration();
            // Unlike the persona, profile and data services, this one gets no backoff manager.
            searchService = new SearchService(new ApiBuilderImpl(config.getSearchEndpoint()), "kids-android", "search", deviceId, "ott", 196675);
        }

        return searchService;
    }

    RecentlyViewedService createBookmarkService() {
        if (bookmarkService == null) {
            bookmarkService = new SharedPrefsRecentlyViewedService(applicationModule.getContext());
        }

        return bookmarkService;
    }

    GameStorage createPlayService() {
        if (gameStorage == null) {
            gameStorage = new ContentDownloader(applicationModule.getContext().getFilesDir().getPath() + "/playcontent");
        }

        return gameStorage;
    }

    TokenFetcher createTokenService() {
        if (tokenService == null) {
            Configuration config = sessionModule.getSession().getConfiguration();
            // With two-step login, a token exchange service is built from the configuration.
            // Otherwise the fetcher just wraps its input unchanged in an observable.
            if (config.is2StepLoginEnabled()) {
                tokenService = new TokenService(new ApiBuilderImpl(config.getTokenExchangeEndpoint()), toHeaderList(config.getTokenExchangeHeaders()), config.getTokenExchangeClientId(), config.getTokenExchangeRedirectionUri(), config.isNestedPayloadToken());
            } else {
                tokenService = rx.Observable::just;
            }
        }

        return tokenService;
    }

    public TimeAndLocationInfoService createRegionTimeService() {
        if (regionTimeService == null) {
            Configuration config = sessionModule.getSession().getConfiguration();
            // Built without a backoff manager, using the device info from the application module.
            regionTimeService = new DefaultTimeAndLocationInfoService(new ApiBuilderImpl(config.getRegionAndTimeInfoEndpoint()), applicationModule.getDeviceInfo());
        }

        return regionTimeService;
    }

    LocationUtils getLocationUtils() {
        if (locationUtils == null) {
            // The network country supplier is called when a location is needed, not here.
            locationUtils = new LocationUtils(createRegionTimeService(), applicationModule.getDeviceInfo(), () -> SkyKidsApplication.from(applicationModule.getContext()).getNetworkCountryIso(), "gb");
        }

        return locationUtils;
    }

    EuPortabilityService getEuPortabilityService() {
        if (euPortabilityService == null) {
            Configuration configuration = sessionModule.getSession().getConfiguration();
            // The current time comes from the SPS module's BLT service each time it is asked.
            euPortabilityService = new EuPortabilityService(keyValueStore, configuration.getEUCountries(), configuration.getEuPortabilityDaysThreshold(), () -> spsModule.getBltService().now(), configuration.getHomeTerritories());
        }

        return euPortabilityService;
    }

    private BackoffManager getBackoffManager() {
        if (backoffManager == null) {
            Configuration configuration = sessionModule.getSession().getConfiguration();
            // Timeouts come from the session configuration at first creation; later configuration
            // changes do not rebuild the manager.
            backoffManager = new DefaultBackoffManager(BackoffPolicy.INSTANCE, configuration.getCheapNetworkTimeouts(), configuration.getNonIdempotentTimeout(), System::currentTimeMillis);
        }

        return backoffManager;
    }

    /**
     * Each map entry becomes a StaticHeader in the map's iteration order; an empty map gives an
     * empty list.
     */
    private List<Header> toHeaderList(Map<String, String> headersMap) {
        List<Header> headerList = new ArrayList<>();
        for(Map.Entry<String, String> entry: headersMap.entrySet()) {
            headerList.add(new StaticHeader(entry.getKey(), entry.getValue()));
        }

        return headerList;
    }

    // The names ScreenFactory reads these by.

    public Analytics sounds() {
        return getSounds();
    }

    public AnalyticsTracker analyticsTracker() {
        return getAnalyticsTracker();
    }

    public SearchClient searchService() {
        return createSearchService();
    }

    // The games screens: the EU portability check of downloads, and the user's location.
    public EuPortabilityService euPortabilityService() {
        return getEuPortabilityService();
    }

    public LocationUtils locationUtils() {
        return getLocationUtils();
    }

    // The playback stats reporter of the tablet player (Adobe media tracking or none).
    public MediaTracker playerAnalytics() {
        return getMediaTracker();
    }
}
