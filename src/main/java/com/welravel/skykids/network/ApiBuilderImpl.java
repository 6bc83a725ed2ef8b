/*
 * Builds one OkHttpClient per instance and creates Retrofit API objects on it, using Gson
 * conversion and RxJava calls run on the io scheduler. addInterceptor, setInterceptor and
 * applyResilience take effect only if made before the first buildClient or create. After that call
 * the client is built and reused by every later create. A cache set through setDefaultHandler
 * applies only to instances constructed afterwards.
 */
package com.welravel.skykids.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.welravel.service.backoff.BackoffManager;
import com.welravel.service.backoff.interceptor.BackoffInterceptor;
import com.welravel.service.backoff.interceptor.TimeoutInterceptor;
import com.welravel.service.backoff.state.BackoffPolicy;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiBuilderImpl implements ApiBuilder {
    private static final retrofit2.converter.gson.GsonConverterFactory defaultConverterFactory = retrofit2.converter.gson.GsonConverterFactory.create();
    /**
     * Static and shared by all instances; read only in the constructor.
     */
    private static okhttp3.Cache defaultHandler;

    private final String baseUrl;
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private BackoffManager requestStateManager;
    private Converter.Factory converterFactory = defaultConverterFactory;
    private Interceptor interceptor;

    private OkHttpClient okHttpClient;

    public ApiBuilderImpl(String baseUrl, BackoffManager requestStateManager) {
        this(baseUrl);
        // Only this constructor sets requestStateManager, which applyResilience needs.
        this.requestStateManager = requestStateManager;
    }

    public ApiBuilderImpl(String baseUrl) {
        if(defaultHandler != null){
            clientBuilder.cache(defaultHandler);
        }
        this.baseUrl = baseUrl;
    }

    public ApiBuilder addInterceptor(Interceptor interceptor) {
        // Adds an application interceptor, which OkHttp runs once per call, including for
        // responses served from the cache.
        clientBuilder.addInterceptor(interceptor);
        return this;
    }

    @Override
    public ApiBuilder setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    @Override
    public ApiBuilder applyResilience(){
        if(requestStateManager == null) {
            throw new RuntimeException("Cannot apply resilience without using KidsNetworkProvider constructor with RequestStateManager");
        }
        // BackoffInterceptor runs as an application interceptor and TimeoutInterceptor as a
        // network one; OkHttp runs network interceptors per network request and skips them for
        // cache hits. Calling this twice adds both interceptors twice.
        clientBuilder.addInterceptor(new BackoffInterceptor(requestStateManager, BackoffFunction.create(BackoffPolicy.INSTANCE)));
        clientBuilder.addNetworkInterceptor(new TimeoutInterceptor(requestStateManager));

        return this;
    }

    @Override
    public OkHttpClient buildClient(Interceptor... interceptors) {
        // The client is built once; later calls return the cached instance.
        if(okHttpClient == null) {
            // Only the first call's interceptors are added; later arguments are ignored. A null
            // entry is skipped, as happens when create passes an interceptor that was never set.
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    clientBuilder.addNetworkInterceptor(interceptor);
                }
            }

            okHttpClient = clientBuilder.build();
        }

        return okHttpClient;
    }

    @Override
    public <T> T create(Class<T> api) {
        // A new Retrofit is built on each call, but all share the cached client, so setInterceptor
        // must run before the first create.
        return new Retrofit.Builder().client(buildClient(interceptor))
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .baseUrl(baseUrl)
                .build()
                .create(api);
    }

    public static void setDefaultHandler(okhttp3.Cache defaultHandler) {
        // Affects only instances constructed after this call.
        ApiBuilderImpl.defaultHandler = defaultHandler;
    }
}
