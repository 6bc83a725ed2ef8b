/*
 * Builds a ConfigRepository against the server started by Backends, using a cache directory and
 * environment chosen by the caller. The config must be fetched first. config() fetches it, and
 * dataService and backoffManager then read it through getConfiguration. A single
 * RxSuccessCacheFactory is shared by the config repository and every data service made here, so
 * sessions given the same directory share stored data.
 */
package com.welravel.skykids.common.config;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.DefaultBackoffManager;
import com.welravel.service.backoff.state.BackoffPolicy;
import com.welravel.service.config.RemoteConfigProvider;
import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.DataService;
import com.welravel.service.pcms.PcmsService;
import com.welravel.skykids.common.cache.CachingDataService;
import com.welravel.skykids.common.cache2.RxSuccessCacheFactory;
import com.welravel.skykids.common.sps.VaultStringDecoder;
import com.welravel.skykids.network.ApiBuilderImpl;
import com.welravel.skykids.network.interceptor.header.Header;
import com.welravel.skykids.network.interceptor.header.StaticHeader;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Func0;
import stubserver.Backends;

/**
 * Test helper: the config session against the stand-in server, built as SessionModule builds it
 * but reading the plain config, plus the
 * pieces ServiceLocator makes from the config (the shared back-off manager, header lists).
 */
public final class StubSession {

    /**
     * Calls Backends.start() and keeps the returned server's base URL. Field initialisers run
     * before the constructor body, so baseUrl is ready when the provider is built.
     */
    public final String baseUrl = Backends.start().baseUrl();
    /**
     * Shared by the config repository and the catalogue caches.
     */
    public final RxSuccessCacheFactory cacheFactory;
    public final ConfigRepository configRepository;

    /**
     * A new temporary cache directory and the live environment.
     */
    public StubSession() {
        this(newCacheDir(), "live");
    }

    public StubSession(File cacheDir, String environment) {
        cacheFactory = new RxSuccessCacheFactory(cacheDir);
        // The config provider receives app version "6.5", territory "gb", the chosen environment
        // and the vault decoder.
        configRepository = new ConfigRepository(new RemoteConfigProvider(new ApiBuilderImpl(baseUrl), "6.5", "gb",
                environment, new VaultStringDecoder(RuntimeEnvironment.getApplication()), true, true), cacheFactory);
    }

    /** Fetches the config and returns it. */
    public Configuration config() {
        // single() needs exactly one emission, and fails when the fetch errors, as the tests for
        // missing and broken configs rely on.
        configRepository.fetchConfig().toBlocking().single();
        return configRepository.getConfiguration();
    }

    /** The catalogue as the app builds it: PcmsService behind CachingDataService, on the given clock. */
    public DataService dataService(Func0<Long> clock) {
        // Reads the current config, so it must be called after config(). The same clock drives
        // both PcmsService and the caching layer.
        Configuration config = configRepository.getConfiguration();
        return new CachingDataService(new PcmsService(new ApiBuilderImpl(config.getPcmsEndpoint(), backoffManager()),
                headers(config.getPcmsHeaders()), config.getDownloadsBitrate(), clock, "kids"), cacheFactory, clock);
    }

    public BackoffManager backoffManager() {
        Configuration config = configRepository.getConfiguration();
        // Timeouts come from the config and the time from the system clock. A new manager is
        // created on each call.
        return new DefaultBackoffManager(BackoffPolicy.INSTANCE, config.getCheapNetworkTimeouts(),
                config.getNonIdempotentTimeout(), System::currentTimeMillis);
    }

    /**
     * Turns each entry into a StaticHeader, in the map's iteration order.
     */
    public static List<Header> headers(Map<String, String> map) {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            headers.add(new StaticHeader(entry.getKey(), entry.getValue()));
        }
        return headers;
    }

    /**
     * Each call returns a new empty temporary directory. The IOException is rethrown unchecked so
     * the method can be used in constructor chaining and field initialisers.
     */
    public static File newCacheDir() {
        try {
            return Files.createTempDirectory("cache").toFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
