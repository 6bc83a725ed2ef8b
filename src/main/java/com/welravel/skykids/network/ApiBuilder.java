/*
 * Builder contract for an OkHttp client and for typed API objects built on it; the setup methods
 * return the builder for chaining.
 */
package com.welravel.skykids.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface ApiBuilder {
    ApiBuilder setInterceptor(Interceptor interceptor);

    ApiBuilder applyResilience();

    OkHttpClient buildClient(Interceptor... interceptors);

    <T> T create(Class<T> api);
}
