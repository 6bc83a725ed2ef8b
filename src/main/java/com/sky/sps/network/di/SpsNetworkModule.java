/*
 * Builds the network stack for the SPS client and hands out Retrofit service proxies. The
 * constructor creates the shared helpers and two Retrofit instances on the same base URL: one
 * plain, and one whose OkHttp client adds a disk cache. Both clients come from the same builder
 * chain, so they share interceptor order and read timeout, but each gets its own interceptor
 * instances. Each getter creates a new service proxy on every call.
 */
package com.sky.sps.network.di;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.sky.time.Clock;
import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.client.OptionalParams;
import com.sky.sps.client.SpsClient;
import com.sky.sps.client.SpsProvider;
import com.sky.sps.errors.SpsErrorParser;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.header.SpsHeaderUtils;
import com.sky.sps.network.interceptor.SpsHeaderInterceptor;
import com.sky.sps.network.interceptor.SpsNetworkSilenceInterceptor;
import com.sky.sps.network.interceptor.SpsRetryInterceptor;
import com.sky.sps.network.service.AuthService;
import com.sky.sps.network.service.BookmarkingService;
import com.sky.sps.network.service.DownloadService;
import com.sky.sps.network.service.HeartbeatService;
import com.sky.sps.network.service.PlayService;
import com.sky.sps.network.service.RecentlyWatchedService;
import com.sky.sps.network.service.RegisterDeviceService;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.storage.SpsDataManager;
import com.sky.sps.utils.CollectionUtils;
import com.sky.sps.utils.SecurityUtils;
import com.sky.sps.utils.SpsLocationUtils;
import com.sky.sps.vault.VaultApi;

import retrofit2.Retrofit;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SpsNetworkModule {
    private final SpsLocationUtils       locationUtils;
    private final SpsDataManager         dataManager;
    private final SpsAccountManager      accountManager;
    private final OptionalParams         optionalParams;
    private final Clock                  clock;
    private final SpsProvider            provider;
    private final SpsClient              client;
    private final HmacProvider           hmacProvider;
    private final VaultApi               vaultApi;
    private OkHttpUtils                  okHttpUtils;
    private CollectionUtils              collectionUtils;
    private Gson                         gson;
    private SpsErrorParser               errorParser;
    /**
     * Backs every service getter except getBookmarkingServiceWithCache.
     */
    private Retrofit                    retrofit;
    private Retrofit                    retrofitWithCache;

    public SpsNetworkModule(SpsLocationUtils spsLocationUtils,
                            SpsDataManager spsDataManager,
                            SpsAccountManager spsAccountManager,
                            OptionalParams optionalParams,
                            Clock clock,
                            SpsProvider provider,
                            SpsClient client,
                            File cacheFileDirectory,
                            HmacProvider hmacProvider,
                            VaultApi vaultApi) {
        this.locationUtils = spsLocationUtils;
        this.dataManager   = spsDataManager;
        this.accountManager = spsAccountManager;
        this.optionalParams = optionalParams;
        this.clock         = clock;
        this.provider      = provider;
        this.client        = client;
        this.hmacProvider  = hmacProvider;
        this.vaultApi      = vaultApi;
        // These helpers must be assigned before the Retrofit builds below, because buildClient
        // reads okHttpUtils and collectionUtils through createHeaderInterceptor. Moving them later
        // would pass nulls into the interceptors.
        this.okHttpUtils   = new OkHttpUtils();
        this.collectionUtils = new CollectionUtils();
        this.gson          = new Gson();
        this.errorParser   = new SpsErrorParser(gson);
        // Builds its own GsonConverterFactory, so the gson field only feeds the error parser.
        retrofit           = new Retrofit.Builder()
                .client(buildClient())
                .baseUrl(dataManager.getBaseUrl())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
        // cacheFileDirectory is used only here. The plain client never touches the disk cache.
        retrofitWithCache = new Retrofit.Builder()
                .client(buildCachedClient(cacheFileDirectory))
                .baseUrl(dataManager.getBaseUrl())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
    }

    public OkHttpUtils getOkHttpUtils() {
        return okHttpUtils;
    }

    public SpsErrorParser getSpsErrorParser() {
        return errorParser;
    }

    public AuthService getAuthService() {
        // Retrofit.create returns a new proxy on each call, so callers may keep the result instead
        // of calling again.
        return retrofit.create(AuthService.class);
    }

    public BookmarkingService getBookmarkingService() {
        return retrofit.create(BookmarkingService.class);
    }

    /**
     * The only service backed by the disk cache.
     */
    public BookmarkingService getBookmarkingServiceWithCache() {
        return retrofitWithCache.create(BookmarkingService.class);
    }

    public RecentlyWatchedService getRecentlyWatchedService() {
        return retrofit.create(RecentlyWatchedService.class);
    }

    public DownloadService getDownloadService() {
        return retrofit.create(DownloadService.class);
    }


    public HeartbeatService getHeartbeatService() {
        return retrofit.create(HeartbeatService.class);
    }

    public RegisterDeviceService getRegisterDeviceService() {
        return retrofit.create(RegisterDeviceService.class);
    }
    public PlayService getSpsPlayService() {
        return retrofit.create(PlayService.class);
    }

    /* Private */

    private OkHttpClient buildCachedClient(File cacheDir) {
        OkHttpClient.Builder builder = newClientBuilder();

        builder.cache(buildCache(cacheDir));

        return builder.build();
    }

    private OkHttpClient buildClient() {
        return newClientBuilder().build();
    }

    private OkHttpClient.Builder newClientBuilder() {
        // Application interceptors run in the order they are added. Retry wraps the silence
        // interceptor, which wraps the header interceptor, and the logging interceptor sees the
        // request after the headers, including any signature, have been added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createRetryInterceptor())
                .addInterceptor(createSilenceInterceptor())
                .addInterceptor(createHeaderInterceptor())
                .addInterceptor(createLoggingInterceptor());

        // When the value is null, OkHttp's default read timeout applies.
        if (dataManager.getReadTimeoutMillis() != null) {
            builder.readTimeout(dataManager.getReadTimeoutMillis(), TimeUnit.MILLISECONDS);
        }

        return builder;
    }

    private SpsRetryInterceptor createRetryInterceptor() {
        return new SpsRetryInterceptor(dataManager.getNetworkRequestRetries());
    }

    private Cache buildCache(File cacheDir) {
        // The cache is limited to 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB).
        return new Cache(cacheDirectory(cacheDir), 10 * 1024 * 1024);
    }

    private File cacheDirectory(File cacheDir) {
        // A dedicated subdirectory keeps the cache files apart from anything else in the given
        // directory.
        return new File(cacheDir, "spslib_cache");
    }

    private SpsNetworkSilenceInterceptor createSilenceInterceptor() {
        return new SpsNetworkSilenceInterceptor(dataManager.getNetworkSilenceTimeoutMillis(), clock);
    }

    private SpsHeaderInterceptor createHeaderInterceptor() {
        // The country, app id, territory, agent, proposition and device arguments are read once,
        // when each client is built. Later changes in the data manager do not reach interceptors
        // that were already created.
        return new SpsHeaderInterceptor(accountManager,
                createHeaderUtils(),
                okHttpUtils,
                collectionUtils,
                locationUtils.getDeviceCountryCode(),
                client.getAppId(),
                provider.getName(),
                dataManager.getTerritory(),
                dataManager.getAgentString(),
                dataManager.getProposition().name(),
                dataManager.getDeviceInfo().getType(),
                dataManager.getDeviceInfo().getPlatform(),
                optionalParams.isSignatureRequired());
    }

    private okhttp3.logging.HttpLoggingInterceptor createLoggingInterceptor() {
        final okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();

        logging.setLevel(com.welravel.constants.Defaults.defaultState);

        return logging;
    }

    private SpsHeaderUtils createHeaderUtils() {
        // Each header interceptor gets its own SpsHeaderUtils, but shares the module's clock, HMAC
        // provider and OkHttpUtils.
        return new SpsHeaderUtils(clock, hmacProvider, new SecurityUtils(), okHttpUtils);
    }
}
