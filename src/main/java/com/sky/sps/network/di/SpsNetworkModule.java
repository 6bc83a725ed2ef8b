package com.sky.sps.network.di;

import c.c_2;
import c.w;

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

import e.n;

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
    private n                    retrofit;
    private n                    retrofitWithCache;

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
        this.okHttpUtils   = new OkHttpUtils();
        this.collectionUtils = new CollectionUtils();
        this.gson          = new Gson();
        this.errorParser   = new SpsErrorParser(gson);
        retrofit           = new n.a_2()
                .a(buildClient())
                .a(dataManager.getBaseUrl())
                .a(e.b.a.a_2.a())
                .a();
        retrofitWithCache = new n.a_2()
                .a(buildCachedClient(cacheFileDirectory))
                .a(dataManager.getBaseUrl())
                .a(e.b.a.a_2.a())
                .a();
    }

    public OkHttpUtils getOkHttpUtils() {
        return okHttpUtils;
    }

    public SpsErrorParser getSpsErrorParser() {
        return errorParser;
    }

    public AuthService getAuthService() {
        return retrofit.a(AuthService.class);
    }

    public BookmarkingService getBookmarkingService() {
        return retrofit.a(BookmarkingService.class);
    }

    public BookmarkingService getBookmarkingServiceWithCache() {
        return retrofitWithCache.a(BookmarkingService.class);
    }

    public RecentlyWatchedService getRecentlyWatchedService() {
        return retrofit.a(RecentlyWatchedService.class);
    }

    public DownloadService getDownloadService() {
        return retrofit.a(DownloadService.class);
    }


    public HeartbeatService getHeartbeatService() {
        return retrofit.a(HeartbeatService.class);
    }

    public RegisterDeviceService getRegisterDeviceService() {
        return retrofit.a(RegisterDeviceService.class);
    }
    public PlayService getSpsPlayService() {
        return retrofit.a(PlayService.class);
    }

    /* Private */

    private w buildCachedClient(File cacheDir) {
        w.a_2 builder = newClientBuilder();

        builder.a(buildCache(cacheDir));

        return builder.a();
    }

    private w buildClient() {
        return newClientBuilder().a();
    }

    private w.a_2 newClientBuilder() {
        w.a_2 builder = new w.a_2()
                .a(createRetryInterceptor())
                .a(createSilenceInterceptor())
                .a(createHeaderInterceptor())
                .a(createLoggingInterceptor());

        if (dataManager.getReadTimeoutMillis() != null) {
            builder.a(dataManager.getReadTimeoutMillis(), TimeUnit.MILLISECONDS);
        }

        return builder;
    }

    private SpsRetryInterceptor createRetryInterceptor() {
        return new SpsRetryInterceptor(dataManager.getNetworkRequestRetries());
    }

    private c_2 buildCache(File cacheDir) {
        return new c_2(cacheDirectory(cacheDir), 10 * 1024 * 1024);
    }

    private File cacheDirectory(File cacheDir) {
        return new File(cacheDir, "spslib_cache");
    }

    private SpsNetworkSilenceInterceptor createSilenceInterceptor() {
        return new SpsNetworkSilenceInterceptor(dataManager.getNetworkSilenceTimeoutMillis(), clock);
    }

    private SpsHeaderInterceptor createHeaderInterceptor() {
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

    private c.b.a_2 createLoggingInterceptor() {
        final c.b.a_2 logging = new c.b.a_2();

        logging.a(com.welravel.constants.Defaults.defaultState);

        return logging;
    }

    private SpsHeaderUtils createHeaderUtils() {
        return new SpsHeaderUtils(clock, hmacProvider, new SecurityUtils(), okHttpUtils);
    }
}
