package com.welravel.skykids.network;

import c.t;
import c.w;

/**
 * Fluent builder for an HTTP client and for API instances created against a base URL.
 */
public interface ApiBuilder {
    ApiBuilder setInterceptor(t interceptor);

    ApiBuilder applyResilience();

    w buildClient(t... interceptors);

    <T> T create(Class<T> api);
}
