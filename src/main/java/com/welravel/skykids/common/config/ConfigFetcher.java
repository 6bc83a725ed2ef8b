/*
 * Adapts a ConfigProvider into the Func0 that the config cache calls to load configuration. Each
 * call asks the provider for a new fetch Observable, and instances come only from create because
 * the constructor is private.
 */
package com.welravel.skykids.common.config;

import com.welravel.service.config.ConfigProvider;
import com.welravel.service.config.model.Configuration;

import rx.Observable;
import rx.functions.Func0;

final class ConfigFetcher implements Func0<Observable<Configuration>> {

    private final ConfigProvider source;

    private ConfigFetcher(ConfigProvider configProvider) {
        this.source = configProvider;
    }

    static Func0<Observable<Configuration>> create(ConfigProvider source) {
        return new ConfigFetcher(source);
    }

    @Override
    public Observable<Configuration> call() {
        return source.fetch();
    }

}
