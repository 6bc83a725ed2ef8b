package com.welravel.service.config;

import com.welravel.service.config.model.Configuration;

import rx.Observable;

/**
 * This is a interface declaration which is related to app configurations.
 */
public interface ConfigProvider {
    Observable<Configuration> fetch();
}
