package com.welravel.skykids.network;

import c.t;
import c.w;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.interceptor.BackoffInterceptor;
import com.welravel.service.backoff.interceptor.TimeoutInterceptor;
import com.welravel.service.backoff.state.BackoffPolicy;

import e.a.a.i;
import e.e_2;
import e.n;

/**
 * Builds one shared client. Interceptors and resilience must be configured before the first
 * buildClient() or create() call, because the client is cached after that.
 */
public class ApiBuilderImpl implements ApiBuilder {
    private static final e.b.a.a_2 defaultConverterFactory = e.b.a.a_2.a();
    /**
     * Static and applied in each constructor, so setDefaultHandler only affects builders created
     * after it runs.
     */
    private static c.c_2 defaultHandler;

    private final String baseUrl;
    private final w.a_2 clientBuilder = new w.a_2();
    private BackoffManager requestStateManager;
    private e_2.a_2 converterFactory = defaultConverterFactory;
    private t interceptor;

    private w okHttpClient;

    public ApiBuilderImpl(String baseUrl, BackoffManager requestStateManager) {
        // Only builders made with this constructor can use applyResilience().
        this(baseUrl);
        this.requestStateManager = requestStateManager;
    }

    public ApiBuilderImpl(String baseUrl) {
        if(defaultHandler != null){
            clientBuilder.a(defaultHandler);
        }
        this.baseUrl = baseUrl;
    }

    public ApiBuilder addInterceptor(t interceptor) {
        // Added directly to the client builder, unlike setInterceptor, which waits until create().
        clientBuilder.a(interceptor);
        return this;
    }

    @Override
    public ApiBuilder setInterceptor(t interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    @Override
    public ApiBuilder applyResilience(){
        if(requestStateManager == null) {
            throw new RuntimeException("Cannot apply resilience without using KidsNetworkProvider constructor with RequestStateManager");
        }
        // The backoff interceptor decides per response code through BackoffPolicy whether requests
        // should back off at once.
        clientBuilder.a(new BackoffInterceptor(requestStateManager, BackoffFunction.create(BackoffPolicy.INSTANCE)));
        clientBuilder.b(new TimeoutInterceptor(requestStateManager));

        return this;
    }

    @Override
    public w buildClient(t... interceptors) {
        // The client is built once; later calls return the cached instance.
        if(okHttpClient == null) {
            // Null entries are skipped, so create() works when no interceptor was set. These are
            // ignored once the client is cached.
            for (t interceptor : interceptors) {
                if (interceptor != null) {
                    clientBuilder.b(interceptor);
                }
            }

            okHttpClient = clientBuilder.a();
        }

        return okHttpClient;
    }

    @Override
    public <T> T create(Class<T> api) {
        // The interceptor from setInterceptor is used only if this is the first call that builds
        // the client.
        return new n.a_2().a(buildClient(interceptor))
                .a(converterFactory)
                .a(i.a(f.h.a_2.c()))
                .a(baseUrl)
                .a()
                .a(api);
    }

    public static void setDefaultHandler(c.c_2 defaultHandler) {
        ApiBuilderImpl.defaultHandler = defaultHandler;
    }
}
