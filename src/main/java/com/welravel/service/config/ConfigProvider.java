package com.welravel.service.config;

import com.welravel.service.config.model.Configuration;

import f.d_2;

/**
 * This is a interface declaration which is related to app configurations.
 */
public interface ConfigProvider {
    d_2<Configuration> fetch();
}
