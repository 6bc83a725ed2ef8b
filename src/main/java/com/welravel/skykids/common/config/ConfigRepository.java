/*
 * Loads the app configuration through a file-backed cache and keeps the loaded value as the
 * bootstrap configuration for synchronous reads. fetchConfig must deliver a value before
 * getBootstrapConfig or setPcmsEndpoint can succeed; both fail while no value is stored.
 * clearConfig empties the cache's memory and forgets the stored value. setPcmsEndpoint checks the
 * endpoint against the approved list, then changes the stored configuration in place.
 */
package com.welravel.skykids.common.config;

import com.welravel.service.config.ConfigProvider;
import com.welravel.service.config.model.Configuration;
import com.welravel.service.config.model.DeepLink;
import com.welravel.service.config.model.Pcms;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.extensions.ListExtensionsKt;
import com.welravel.skykids.splash.SplashException;
import com.welravel.skykids.util.Preconditions;

import rx.Observable;

import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings("WeakerAccess")
public class ConfigRepository {


    private final ConfigProvider configSource;
    private final AsyncCache<Configuration> configStore;
    private Configuration bootstrapConfig;

    public ConfigRepository(ConfigProvider configSource, SuccessCacheFactory factory) {
        this.configSource = configSource;
        this.configStore = factory.buildFileCache("config", Configuration.class);
    }

    public Observable<Void> fetchConfig() {
        // The cache either returns a stored value or runs the fetcher. Each emitted value replaces
        // the bootstrap config, and callers receive only null as a completion signal.
        return configStore.getOrFetch(ConfigFetcher.create(configSource))
                .doOnNext(config -> bootstrapConfig = config)
                .map(config -> null);
    }

    public Configuration getBootstrapConfig() {
        Preconditions.checkNotNull(bootstrapConfig, "Bootstrap configuration has not been loaded");
        return bootstrapConfig;
    }

    /** The name most callers use for getBootstrapConfig. */
    public Configuration getConfiguration() {
        return getBootstrapConfig();
    }

    public Observable<Boolean> setPcmsEndpoint(final String endpoint, final Map<String, String> headers) {
        // The check runs when the returned Observable runs, not when this method is called.
        return Observable.fromCallable((Callable<Boolean>) () -> {
            if (bootstrapConfig == null) {
                throw new SplashException("Bootstrap configuration has not been loaded");
            }
            DeepLink pcmsDeepLink = bootstrapConfig.getPcmsDeepLink();
            // Rejects any endpoint that does not start with an approved entry ending at a path,
            // query or fragment boundary.
            if (!ListExtensionsKt.exists(pcmsDeepLink.approvedEndpoints, UrlPrefixPredicate.of(endpoint))) {
                throw new SplashException("Unsupported Url");
            }
            Map<String, String> allHeaders = bootstrapConfig.getPcmsHeaders();
            // Caller headers overwrite configured headers that have the same name.
            allHeaders.putAll(headers);
            bootstrapConfig.setPcms(new Pcms(endpoint, allHeaders, pcmsDeepLink));
            return true;
        });
    }

    public void clearConfig() {
        configStore.clearMemory();
        bootstrapConfig = null;
    }
}
