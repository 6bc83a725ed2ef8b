/*
 * Builds the config repository eagerly in the constructor. It is a remote config provider over an
 * API builder for the base URL, client version "6.5", country, environment, decryptor and phone
 * flag, wrapped with the success cache factory. All three getters return that one instance.
 */
package com.welravel.skykids.common.di;

import com.welravel.service.config.ConfigDecryptor;
import com.welravel.service.config.RemoteConfigProvider;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.network.ApiBuilderImpl;

public class SessionModule {

    private final ConfigRepository session;

    public SessionModule(SuccessCacheFactory successCacheFactory, String baseUrl, String country, String environment, boolean phone, ConfigDecryptor decryptor) {
        // The version string here is the same "6.5" literal that AppModule gives its migration
        // service.
        RemoteConfigProvider remoteConfigProvider = new RemoteConfigProvider(new ApiBuilderImpl(baseUrl), "6.5", country, environment, decryptor, false, phone);
        session = new ConfigRepository(remoteConfigProvider, successCacheFactory);
    }

    public ConfigRepository getSession() {
        return session;
    }

    /** The name AnalyticsModule reads the same repository by. */
    public ConfigRepository getConfigRepository() {
        return session;
    }

    /** The name ScreenFactory reads the config repository by. */
    public ConfigRepository configurationProvider() {
        return session;
    }
}
